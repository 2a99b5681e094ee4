/*
 * Exposes RxJava schedulers backed by AsyncTask's shared thread pool executor and its serial
 * executor, both created once when the class loads.
 */
package com.taobao.tixel.reactivex;

import android.os.AsyncTask;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class AsyncTaskSchedulers {
    public static final Scheduler THREAD_POOL;
    public static final Scheduler SERIAL;

    static {
        THREAD_POOL = Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR);
        SERIAL = Schedulers.from(AsyncTask.SERIAL_EXECUTOR);
    }
}
