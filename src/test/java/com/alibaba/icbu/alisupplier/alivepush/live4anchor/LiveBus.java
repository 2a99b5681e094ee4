package com.alibaba.icbu.alisupplier.alivepush.live4anchor;

import android.os.Looper;

import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.RxBus;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

/**
 * The live-room pages subscribe to the program's RxBus on the IO scheduler; here that subscription is
 * made on the calling thread, so an event posted after the page is created reaches it, and the
 * main-thread delivery runs when the main looper idles.
 */
public final class LiveBus {

    private LiveBus() {
    }

    /** Subscriptions made on Schedulers.io() are made on the subscribing thread until {@link #reset()}. */
    public static void subscribeOnCaller() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    public static void reset() {
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /** Posts the event and runs the main looper, until the page has acted on it (a few tries at most). */
    public static void postUntil(Object event, BooleanSupplier done) {
        for (int i = 0; i < 3 && !done.getAsBoolean(); i++) {
            RxBus.getInstance().post(event);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
