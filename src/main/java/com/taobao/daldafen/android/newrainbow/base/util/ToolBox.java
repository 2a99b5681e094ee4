/*
 * Runs actions off the calling thread on one shared RxJava event-loop scheduler whose threads are
 * named with the prefix qn_mc.
 */
package com.taobao.daldafen.android.newrainbow.base.util;

import android.os.SystemClock;

import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.EventLoopsScheduler;
import rx.internal.util.RxThreadFactory;

/**
 * 工具类
 */
public class ToolBox {

    private static final String TAG = "ToolBox";

    private static final EventLoopsScheduler scheduler = new EventLoopsScheduler(new RxThreadFactory("qn_mc"));

    /**
     * The returned Subscription can be unsubscribed to cancel the scheduled action.
     */
    public static Subscription doAsync(final String name, final Action0 action0) {

        Utils.logD(TAG, "doAsync -- name " + name);

        // Utils.DEBUG is read on each call. When it is set, the action is wrapped to log its
        // start, its end and the elapsed milliseconds; otherwise it is scheduled unchanged.
        if (Utils.DEBUG) {
            return scheduler.scheduleDirect(new Action0() {
                @Override
                public void call() {
                    Utils.logD(TAG, "call begin , name " + name);
                    long timeBegin = SystemClock.elapsedRealtime();
                    action0.call();
                    Utils.logD(TAG, "call end , name " + name + " time used " + (SystemClock.elapsedRealtime() - timeBegin));
                }
            });
        } else {
            return scheduler.scheduleDirect(action0);
        }

    }
}
