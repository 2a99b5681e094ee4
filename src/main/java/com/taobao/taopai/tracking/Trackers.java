/*
 * Forwards errors and formatted messages to the single shared tracker.
 */
package com.taobao.taopai.tracking;

import java.util.Locale;

/**
 * The process-wide tracker and shortcuts to it.
 */
public class Trackers {
    public static final Tracker TRACKER = TrackerFactory.newTracker();

    public static void sendError(int code, Throwable throwable) {
        TRACKER.sendError(code, throwable);
    }

    public static void sendMessage(String code, String id, String format, Object... args) {
        // Formatting uses Locale.ROOT and waits until the tracker asks for the text; a null format
        // sends no text.
        TRACKER.sendMessage(code, id, null, () -> null == format ? null : String.format(Locale.ROOT, format, args));
    }
}
