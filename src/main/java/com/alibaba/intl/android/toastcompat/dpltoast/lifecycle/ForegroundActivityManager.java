/*
 * Keeps a weak reference to the most recently created or resumed activity, fed by lifecycle
 * callbacks once register has run. The reference is cleared only when that same activity is
 * destroyed, so pause and stop leave it in place. getForegroundActivity also hides it once it is
 * finishing. A single shared instance serves the process.
 */
package com.alibaba.intl.android.toastcompat.dpltoast.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录当前处于前台的 Activity，吐司优先挂在它的窗口上
 */
public final class ForegroundActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ForegroundActivityManager INSTANCE = new ForegroundActivityManager();

    private WeakReference<Activity> mForegroundActivity;
    private Application mApplication;

    private ForegroundActivityManager() {}

    public static ForegroundActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * 注册生命周期回调，同一个 Application 只注册一次
     */
    public synchronized void register(Application application) {
        // Registering the same application again does nothing. Registering a different one first
        // unregisters the old application, so only one application's callbacks feed this instance.
        if (application == null || mApplication == application) {
            return;
        }
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getForegroundActivity() {
        // A collected activity reads as null through the weak reference.
        Activity activity = mForegroundActivity != null ? mForegroundActivity.get() : null;
        if (activity != null && activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    public void setForegroundActivity(Activity activity) {
        mForegroundActivity = activity != null ? new WeakReference<>(activity) : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setForegroundActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setForegroundActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the recorded one, so destroying an older
        // activity after a newer one has resumed keeps the newer one.
        if (mForegroundActivity != null && mForegroundActivity.get() == activity) {
            mForegroundActivity = null;
        }
    }
}
