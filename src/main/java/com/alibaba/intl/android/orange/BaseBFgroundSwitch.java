/*
 * Counts started activities across the whole application through the lifecycle callbacks. The
 * first start while in background state fires the foreground event, and the count falling to zero
 * fires the background event. init creates and registers the single instance, and one listener at
 * a time hears the events.
 */
package com.alibaba.intl.android.orange;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app as a whole goes to the background (its last started activity stops) and comes
 * back to the foreground (an activity starts again).
 */
public final class BaseBFgroundSwitch implements Application.ActivityLifecycleCallbacks {

    public interface OnTaskSwitchListener {
        void onTaskSwitchToBackground();

        void onTaskSwitchToForeground();
    }

    private static BaseBFgroundSwitch sInstance;

    private int mStartedCount;
    /**
     * Starts true, so the first activity start after init reports foreground once.
     */
    private boolean mInBackground = true;
    private OnTaskSwitchListener mListener;

    private BaseBFgroundSwitch() {
    }

    /**
     * The switch of the application, registered with it on the first call.
     */
    public static synchronized BaseBFgroundSwitch init(Application application) {
        // Registering only on creation keeps the callbacks from being added twice, which would
        // count every start twice.
        if (sInstance == null) {
            sInstance = new BaseBFgroundSwitch();
            application.registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    public void setOnTaskSwitchListener(OnTaskSwitchListener listener) {
        mListener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        if (mInBackground) {
            mInBackground = false;
            if (mListener != null) {
                mListener.onTaskSwitchToForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop without a counted start, such as an activity started before
        // init, cannot drive the count negative.
        mStartedCount = Math.max(0, mStartedCount - 1);
        // An activity stopping for a configuration change is not reported as background, because
        // its new instance starts right after.
        if (mStartedCount == 0 && !activity.isChangingConfigurations()) {
            mInBackground = true;
            if (mListener != null) {
                mListener.onTaskSwitchToBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
