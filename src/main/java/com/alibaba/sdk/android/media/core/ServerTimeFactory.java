/*
 * Keeps a client-to-server clock offset and uses it to compute and check expiry times. init starts
 * a single-thread scheduler, at most once, that fetches the server time every 30 minutes.
 * getExpiration and checkExpire add the latest offset to the local clock. Until the first sync
 * succeeds the offset is 0, so plain local time is used.
 */
package com.alibaba.sdk.android.media.core;

import com.alibaba.sdk.android.media.utils.HttpUtils;
import com.alibaba.sdk.android.media.utils.MediaLog;
import com.alibaba.sdk.android.media.utils.NetworkResponse;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

class ServerTimeFactory {
    private static long serverTimeMills = 0;
    private static long clientTimeMills = 0;
    /**
     * Server minus client time in milliseconds. It is volatile because the sync thread writes it
     * while other threads read it.
     */
    private static volatile long diffTimeMills = 0;
    /**
     * Period between syncs in seconds, which is 30 minutes, and is paired with TimeUnit.SECONDS.
     */
    private static final long SyncTimePeriod = 30 * 60;
    /**
     * One expiry unit in milliseconds, also 30 minutes.
     */
    private static final long ExpirationTIME = 30 * 60 * 1000;
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init() {
        // compareAndSet lets only the first caller, even under concurrent calls, create the
        // scheduler, so there is never more than one sync loop.
        if (initialized.compareAndSet(false, true)) {
            periodSyncServerTime();
        }
    }

    private static void periodSyncServerTime() {
        ScheduledExecutorService scheduledExecutorService =
                Executors.newScheduledThreadPool(1);
        // An initial delay of 0 runs the first sync at once. With a fixed delay, each next run
        // starts 30 minutes after the previous one ends.
        scheduledExecutorService.scheduleWithFixedDelay(
                new SyncTimeTask(),
                0,
                SyncTimePeriod,
                TimeUnit.SECONDS
        );
    }

    public ServerTimeFactory() {
    }

    public static boolean checkExpire(long expiration) {
        // Counts as expired once less than 60 seconds remain on the server-corrected clock. For
        // example, with a corrected now of 1,000,000 and an expiration of 1,050,000, 50,000 is
        // below 60,000, so the result is true.
        return (expiration - (System.currentTimeMillis() + diffTimeMills)) < 60 * 1000;
    }

    public static long getExpiration(int expirePeriod) {
        // A negative expirePeriod is treated as 0. The int multiplies against a long constant, so
        // there is no int overflow. For example, expirePeriod 2 gives corrected now plus 3,600,000
        // ms.
        return System.currentTimeMillis()
                + diffTimeMills + ((expirePeriod < 0 ? 0 : expirePeriod) * ExpirationTIME);
    }

    public static class SyncTimeTask implements Runnable {
        private static final String SYNC_TIME = "/api/common/time";
        private static final String KEY_TIME = "time";

        private SyncTimeTask() {
        }

        private long parseTimeFromJsonStr(String response) {
            long tempTime = 0L;
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optLong gives 0 for a missing key. A parse error is logged and also leaves 0,
                // which run then ignores.
                tempTime = jsonObject.optLong(KEY_TIME);
            } catch (JSONException e) {
                MediaLog.printStack(e);
            }
            return tempTime;
        }

        @Override
        public void run() {
            try {
                NetworkResponse response = HttpUtils.get(Config.UPLOAD_HOST + SYNC_TIME, null);
                if (response != null) {
                    long tempTime = parseTimeFromJsonStr(response.getStrBody());
                    // The offset changes only for an OK response with a positive time; otherwise
                    // the previous offset stays.
                    if (response.isOk()) {
                        if (tempTime > 0) {
                            clientTimeMills = System.currentTimeMillis();
                            serverTimeMills = tempTime;
                            diffTimeMills = (serverTimeMills - clientTimeMills);
                        }
                    }
                }
            } catch (Throwable t) {
                MediaLog.printStack(t);
            }
        }
    }
}
