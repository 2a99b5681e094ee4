/*
 * Sends UTData maps to the UT analytics SDK. Every call goes through reflection and every
 * Throwable is caught, so a missing or failing SDK only turns reporting off. The constructor looks
 * up a tracker once. If that works, report wraps each property map in a custom hit with a fixed
 * event label and sends it; otherwise report does nothing.
 */
package com.alibaba.sdk.android.media.ut;

import android.util.Log;

import com.alibaba.sdk.android.media.utils.ReflectionUtils;

import java.util.concurrent.atomic.AtomicBoolean;

class UTDataReport implements UTReport {
    private static final String EVENT_LABEL = "80001";
    private static UTDataReport INSTANCE = null;
    /**
     * Only the constructor sets this, and only when the tracker lookup returned non-null. report
     * checks it before touching uTTrackerObject.
     */
    private static boolean IS_UT_EXIST = false;
    private static final String PRODUCT_ID = "3";
    private static final String TAG = "UTDataReport";
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    Object uTTrackerObject;

    private UTDataReport() {
        try {
            Object obj = ReflectionUtils.invokeMethod(ReflectionUtils.invokeStaticMethod("com.ut.mini.UTAnalytics", "getInstance"), "getTracker", PRODUCT_ID);
            this.uTTrackerObject = obj;
            if (obj != null) {
                IS_UT_EXIST = true;
            }
        } catch (Throwable t) {
            if (UTAgent.enableLog) {
                Log.e(TAG, "Init exception."+ t.toString());
            }
        }
    }

    public static void init() {
        // compareAndSet lets exactly one caller build the instance. getInstance returns null until
        // this has run.
        if (initialized.compareAndSet(false, true)) {
            INSTANCE = new UTDataReport();
        }
    }

    public void report(UTData data) {
        if (IS_UT_EXIST) {
            try {
                Object customHitBuilder = ReflectionUtils.newInstance("com.ut.mini.UTHitBuilders.UTCustomHitBuilder", EVENT_LABEL);
                ReflectionUtils.invokeMethod(customHitBuilder, "setProperties", data.getProperties());
                ReflectionUtils.invokeMethod(this.uTTrackerObject, "send", ReflectionUtils.invokeMethod(customHitBuilder, "build"));
            } catch (Throwable t) {
                if (UTAgent.enableLog) {
                    Log.e(TAG, "UT data report failed." + t.toString());
                }
            }
        }
    }

    public static UTDataReport getInstance() {
        return INSTANCE;
    }
}
