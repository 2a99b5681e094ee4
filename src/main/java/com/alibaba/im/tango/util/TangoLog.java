package com.alibaba.im.tango.util;

import com.alibaba.openatm.util.ImLog;

/**
 * Log of the Flutter IM bridge: the IM log, with "Tango" before each tag.
 */
public class TangoLog {
    private static final String PREFIX = "Tango";

    private TangoLog() {
    }

    /** Whether debug logging is on; callers check it before building a message. */
    public static boolean debug() {
        return ImLog.debug();
    }

    public static void d(String tag, String msg) {
        ImLog.d(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        ImLog.e(PREFIX + tag, msg);
    }

    /** An event of the sign-in flow. */
    public static void eLogin(String tag, String msg) {
        ImLog.eLogin(PREFIX + tag, msg);
    }
}
