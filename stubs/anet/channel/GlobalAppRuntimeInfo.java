/*
 * Stand-in for the network channel SDK (anet): the application context the channel works with,
 * and whether the app is in the background.
 */
package anet.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class GlobalAppRuntimeInfo {
    private static volatile Context sContext;
    private static volatile anet.channel.entity.ENV sEnv = anet.channel.entity.ENV.ONLINE;
    private static volatile int sStartedActivities;
    private static volatile boolean sTracking;

    public static void setContext(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sContext = app == null ? context : app;
        track();
    }

    /** Sets the application context. */
    public static void v(Context context) {
        setContext(context);
    }

    /** The application context, or null before it is set. */
    public static Context e() {
        return sContext;
    }

    /** The application context, or null before it is set; the same as e(). */
    public static Context getContext() {
        return sContext;
    }

    /** Names the files the channel keeps, apart per server environment. */
    public static String getStorageTag() {
        return String.valueOf(sEnv.getEnvMode());
    }

    /** The server environment the channel works with. */
    public static anet.channel.entity.ENV h() {
        return sEnv;
    }

    /** The app's package name, or null before the context is set. */
    public static String g() {
        Context context = sContext;
        return context == null ? null : context.getPackageName();
    }

    /** Whether the app is in the background: no activity of it is started. */
    public static boolean o() {
        return sTracking && sStartedActivities == 0;
    }

    private static synchronized void track() {
        if (sTracking || !(sContext instanceof Application)) {
            return;
        }
        sTracking = true;
        ((Application) sContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                sStartedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (sStartedActivities > 0) {
                    sStartedActivities--;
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
