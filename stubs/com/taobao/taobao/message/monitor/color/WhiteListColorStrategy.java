// Stand-in for the message monitor SDK: WhiteListColorStrategy, written from what the program's callers use.
package com.taobao.taobao.message.monitor.color;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Colours (traces in full) every log of the users on a white list. */
public class WhiteListColorStrategy {
    private static final Set<String> WHITE_LIST = new CopyOnWriteArraySet<>();

    /** Replaces the white list with userIds. */
    public static void setWhiteList(Set<String> userIds) {
        WHITE_LIST.clear();
        WHITE_LIST.addAll(userIds == null ? Collections.<String>emptySet() : userIds);
    }

    public static boolean isWhiteListColored(String userId) {
        return userId != null && WHITE_LIST.contains(userId);
    }
}
