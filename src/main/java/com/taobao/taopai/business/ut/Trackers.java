/*
 * Forwards messages and errors to the process-wide tracking Trackers class. The fully qualified
 * name is needed because this class has the same simple name.
 */
package com.taobao.taopai.business.ut;

/**
 * Shortcuts to the process-wide tracker.
 */
public class Trackers {

    public static void sendMessage(String code, String id, String format, Object... args) {
        com.taobao.taopai.tracking.Trackers.sendMessage(code, id, format, args);
    }

    public static void sendError(int code, Throwable throwable) {
        com.taobao.taopai.tracking.Trackers.sendError(code, throwable);
    }
}
