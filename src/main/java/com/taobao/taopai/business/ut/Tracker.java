package com.taobao.taopai.business.ut;

import android.os.SystemClock;

import com.taobao.tixel.api.function.Supplier;
import com.taobao.taopai.tracking.Trackers;

/**
 * Base of the page and module trackers. Messages go on to the process-wide tracker.
 */
public class Tracker {

    /**
     * The business scene of the current session, set from the entry parameters.
     */
    public static String biz_scene;

    public void sendMessage(String code, String id, Throwable throwable, Supplier<String> message) {
        Trackers.TRACKER.sendMessage(code, id, throwable, message);
    }

    /**
     * A monotonic clock in milliseconds, for measuring durations.
     */
    public static long now() {
        return SystemClock.elapsedRealtime();
    }
}
