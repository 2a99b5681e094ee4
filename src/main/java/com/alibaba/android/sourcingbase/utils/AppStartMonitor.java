package com.alibaba.android.sourcingbase.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.Set;

/**
 * Tells how the process was started: by the user tapping the launcher icon, or by something else
 * (a push, a link, a service). It watches the first activity that the process creates; the start
 * counts as by icon when that activity is the launch class and its intent is the launcher's
 * (MAIN with the LAUNCHER category).
 */
public class AppStartMonitor {

    private static final AppStartMonitor sInstance = new AppStartMonitor();

    private String mLaunchClassName;
    private volatile boolean mFirstActivitySeen;
    private volatile boolean mLaunchByIcon;

    private AppStartMonitor() {
    }

    public static AppStartMonitor getInstance() {
        return sInstance;
    }

    /**
     * Starts watching; needs SourcingBase's application. Only the first call counts.
     */
    public void init(String launchClassName) {
        Application application = SourcingBase.getInstance().getApplicationContext();
        if (mLaunchClassName != null || application == null) {
            return;
        }
        mLaunchClassName = launchClassName;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (mFirstActivitySeen) {
                    return;
                }
                mFirstActivitySeen = true;
                mLaunchByIcon = isLauncherStart(activity);
                application.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
            }
        });
    }

    public boolean isLaunchByIcon() {
        return mLaunchByIcon;
    }

    private boolean isLauncherStart(Activity activity) {
        if (mLaunchClassName == null || !mLaunchClassName.equals(activity.getClass().getName())) {
            return false;
        }
        Intent intent = activity.getIntent();
        if (intent == null || !Intent.ACTION_MAIN.equals(intent.getAction())) {
            return false;
        }
        Set<String> categories = intent.getCategories();
        return categories != null && categories.contains(Intent.CATEGORY_LAUNCHER);
    }
}
