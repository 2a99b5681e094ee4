// Stand-in for the analytics SDK's app-status registry: watches the application's activities and
// tells the registered callbacks of each lifecycle step and of switches to foreground/background.
package com.ut.mini.module.appstatus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTAppStatusRegHelper {

    private static final List<UTAppStatusCallbacks> CALLBACKS = new CopyOnWriteArrayList<>();
    private static boolean watching;
    private static int started;

    public static synchronized void registerAppStatusCallbacks(UTAppStatusCallbacks callbacks) {
        if (callbacks == null || CALLBACKS.contains(callbacks)) {
            return;
        }
        CALLBACKS.add(callbacks);
        if (!watching) {
            Application application = currentApplication();
            if (application != null) {
                application.registerActivityLifecycleCallbacks(new Watcher());
                watching = true;
            }
        }
    }

    public static void unRegisterAppStatusCallbacks(UTAppStatusCallbacks callbacks) {
        CALLBACKS.remove(callbacks);
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static final class Watcher implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            for (UTAppStatusCallbacks callbacks : CALLBACKS) {
                callbacks.onActivityCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ == 0) {
                for (UTAppStatusCallbacks callbacks : CALLBACKS) {
                    callbacks.onSwitchForeground();
                }
            }
            for (UTAppStatusCallbacks callbacks : CALLBACKS) {
                callbacks.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (UTAppStatusCallbacks callbacks : CALLBACKS) {
                callbacks.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (UTAppStatusCallbacks callbacks : CALLBACKS) {
                callbacks.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (UTAppStatusCallbacks callbacks : CALLBACKS) {
                callbacks.onActivityStopped(activity);
            }
            if (started > 0 && --started == 0) {
                for (UTAppStatusCallbacks callbacks : CALLBACKS) {
                    callbacks.onSwitchBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (UTAppStatusCallbacks callbacks : CALLBACKS) {
                callbacks.onActivitySaveInstanceState(activity, outState);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (UTAppStatusCallbacks callbacks : CALLBACKS) {
                callbacks.onActivityDestroyed(activity);
            }
        }
    }
}
