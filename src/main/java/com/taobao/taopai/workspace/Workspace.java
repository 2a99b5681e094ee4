/*
 * Runs one-time per-process setup on the main thread: it schedules cleanup of cache folders left
 * by other processes on a background pool and reports any failure to the tracker.
 */
package com.taobao.taopai.workspace;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.exception.CalledFromWrongThreadException;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class Workspace {
    private static boolean sInitializeCalled;

    /**
     * This initialization process creates a task to clean the caches
     * left by other processes, like killed ones.
     *
     * @param appContext application context
     */
    public static void initialize(@NonNull Context appContext) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new CalledFromWrongThreadException();
        }

        // The flag is set before the job is built because building it calls back into initialize
        // through DirectoryLayout; that nested call returns here instead of recursing.
        if (sInitializeCalled) {
            return;
        }
        sInitializeCalled = true;

        Scheduler scheduler = Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR);
        DirectoryLayout.createProcessCacheCleanUpJob(appContext)
                .subscribeOn(scheduler)
                .subscribe(() -> {
                }, e -> {
                    // Cleanup errors are only reported, with code 0; they never reach the caller
                    // of initialize.
                    Trackers.sendError(0, e);
                });
    }
}
