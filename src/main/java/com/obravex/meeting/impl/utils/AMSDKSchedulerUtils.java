/*
 * Two static runners: a Handler on the main looper, and one daemon background thread shared by
 * every scheduleIo call. Background tasks therefore run one at a time in submit order.
 * scheduleMainForTask wraps the runnable in AMSDKTask. Its done flag lets only one of the posted
 * trigger, an early run or cancel take effect.
 */
package com.obravex.meeting.impl.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs the SDK's work on the main thread or on a background thread, now or after a delay. */
public final class AMSDKSchedulerUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * One thread, so background tasks never overlap; as a daemon it does not keep the process
     * alive on its own.
     */
    private static final ScheduledExecutorService IO = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "AMSDK-io");
        t.setDaemon(true);
        return t;
    });

    private AMSDKSchedulerUtils() {
    }

    /** A delayed main-thread task that can be cancelled, or run at once instead of waiting. */
    public static final class AMSDKTask {
        private final Runnable runnable;
        /**
         * done blocks any further run; canceled only records that cancel came before a run.
         */
        private boolean done;
        private boolean canceled;

        AMSDKTask(Runnable runnable) {
            this.runnable = runnable;
        }

        public void cancel() {
            synchronized (this) {
                done = true;
                canceled = true;
            }
            // If the trigger fires anyway, run sees done and returns, so the runnable is not
            // executed.
            MAIN.removeCallbacks(trigger);
        }

        public synchronized boolean isCanceled() {
            return canceled;
        }

        /** Runs the task now (on the calling thread) unless it already ran or was cancelled. */
        public void run() {
            synchronized (this) {
                if (done) {
                    return;
                }
                done = true;
            }
            // Drops the pending trigger when run is called early; when the trigger itself is
            // running, there is nothing left to remove.
            MAIN.removeCallbacks(trigger);
            runnable.run();
        }

        /**
         * One fixed instance, so removeCallbacks matches exactly the runnable that was posted.
         */
        final Runnable trigger = this::run;
    }

    public static boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * On the main thread it runs synchronously, possibly ahead of work posted earlier.
     */
    public static void scheduleMain(Runnable runnable) {
        if (isInMainThread()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * Always posts, even when called on the main thread.
     */
    public static void scheduleMain(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static AMSDKTask scheduleMainForTask(Runnable runnable, long delayMillis) {
        AMSDKTask task = new AMSDKTask(runnable);
        MAIN.postDelayed(task.trigger, delayMillis);
        return task;
    }

    public static Future<?> scheduleIo(Runnable runnable) {
        return IO.submit(runnable);
    }

    public static Future<?> scheduleIo(Runnable runnable, long delayMillis) {
        return IO.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
