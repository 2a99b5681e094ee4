// Stand-in for the code-coverage tracking SDK: each class of the program reports an id from its
// static initializer; the ids are kept in memory, and CodeTrack writes how many were seen to the log.
package com.taobao.codetrack.sdk.util;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ReportUtil {

    private static final Set<Integer> SEEN = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /** Records that the code marked with this id was reached. */
    public static void by(int id) {
        SEEN.add(id);
    }

    public static void recordClassLoad(int id) {
        by(id);
    }

    public static void report(int id) {
        by(id);
    }

    public static void reportClass(int id) {
        by(id);
    }

    public static void reportClassLoad(int id) {
        by(id);
    }

    public static void track(int id) {
        by(id);
    }

    public static void trackClass(int id) {
        by(id);
    }

    public static void trackClassLoad(int id) {
        by(id);
    }

    /** The ids recorded so far. */
    public static Set<Integer> seen() {
        return Collections.unmodifiableSet(SEEN);
    }
}
