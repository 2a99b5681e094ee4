/*
 * Works out whether the app is in the foreground by counting its started activities. `init`
 * registers lifecycle callbacks with the application once; each start adds one and each stop takes
 * one away. The count's step from 0 to 1 fires `foreground` on every registered listener, and its
 * step from 1 to 0 fires `background`. Until `init` has found an application, nothing is counted
 * and both `isForeground` and `hasForegroundActivity` return false.
 */
package com.alibaba.im.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the app is in the foreground, counted from the started activities of the application,
 * and listeners told when it moves to the foreground or the background.
 */
public class SysUtil {

    public interface AppLifecycleListener {
        void foreground();

        void background();
    }

    /**
     * A copy-on-write list lets a listener unregister itself inside `foreground` or `background`
     * without breaking the loop that is calling it.
     */
    private static final List<AppLifecycleListener> sListeners = new CopyOnWriteArrayList<>();
    /**
     * Set only once an application was found, so an `init` made before the application context
     * exists can be retried later.
     */
    private static volatile boolean sInited;
    /**
     * The number of activities between `onStart` and `onStop`; it never drops below 0.
     */
    private static int sStartedCount;

    /**
     * Starts counting started activities. Only the first call with an application set registers.
     */
    public static synchronized void init() {
        if (sInited) {
            return;
        }
        Application application = SourcingBase.getInstance().getApplicationContext();
        // Returns without setting `sInited`, so a later call can still register.
        if (application == null) {
            return;
        }
        sInited = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Example: activity A starts (count 1, `foreground` fires), then A opens B; B
                // starts (2) before A stops (1), so no `background` fires in between.
                sStartedCount++;
                if (sStartedCount == 1) {
                    for (AppLifecycleListener listener : sListeners) {
                        listener.foreground();
                    }
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // An activity started before `init` registered can still stop afterwards; without
                // this guard the count would go negative and the next start would not reach 1.
                if (sStartedCount > 0) {
                    sStartedCount--;
                    if (sStartedCount == 0) {
                        for (AppLifecycleListener listener : sListeners) {
                            listener.background();
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    /**
     * Reads the same count as `hasForegroundActivity`; the two always agree.
     */
    public static boolean isForeground() {
        return sStartedCount > 0;
    }

    public static boolean hasForegroundActivity() {
        return sStartedCount > 0;
    }

    public static void registerLifecycleListener(AppLifecycleListener listener) {
        // A listener added twice is still told only once.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterLifecycleListener(AppLifecycleListener listener) {
        sListeners.remove(listener);
    }

    /**
     * Whether a dialog can't be shown on the activity: there is none, or it is finishing or
     * destroyed.
     */
    public static boolean isInvalidContextForDialog(@Nullable Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
