/*
 * Turns activity start and stop callbacks into app-wide foreground and background events for the
 * listeners added with g. Each g call also tries to hook the callbacks, at most once, into the
 * Application from GlobalAppRuntimeInfo.e(). While that context is not an Application, nothing is
 * hooked and the next g tries again. A count of started activities decides each switch: the first
 * start means foreground, and the last stop means background.
 */
package anet.channel.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import anet.channel.GlobalAppRuntimeInfo;

/**
 * Tells listeners when the app goes to the background or comes back, from the activity
 * callbacks of the application that GlobalAppRuntimeInfo knows.
 */
public class AppLifecycle {

    public interface AppLifecycleListener {
        void background();

        void forground();
    }

    private static final List<AppLifecycleListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static boolean sRegistered;
    /**
     * The number of activities started and not yet stopped since the callbacks were hooked.
     */
    private static int sStarted;

    /** Adds a listener. */
    public static void g(AppLifecycleListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
        register();
    }

    /** Removes a listener. */
    public static void h(AppLifecycleListener listener) {
        LISTENERS.remove(listener);
    }

    private static synchronized void register() {
        Context context = GlobalAppRuntimeInfo.e();
        if (sRegistered || !(context instanceof Application)) {
            return;
        }
        sRegistered = true;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Only the step from 0 to 1 fires forground: A starts (0 to 1, fired), then B
                // starts (1 to 2, nothing).
                if (sStarted++ == 0) {
                    for (AppLifecycleListener l : LISTENERS) {
                        l.forground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The sStarted > 0 test keeps the count from going negative when a stop arrives
                // whose start was never counted, such as an activity started before hooking. A
                // stops (2 to 1, nothing), then B stops (1 to 0, background fired).
                if (sStarted > 0 && --sStarted == 0) {
                    for (AppLifecycleListener l : LISTENERS) {
                        l.background();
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
        });
    }
}
