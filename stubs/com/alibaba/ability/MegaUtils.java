// Stand-in for the outside library com.alibaba.ability (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.ability;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Helpers of the ability channel: the application context and posting work to the main thread. */
public class MegaUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Context appContext;

    /** The application context, found through the current ActivityThread when none was set. */
    public static Context getAppContext() {
        if (appContext == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) {
                    appContext = app.getApplicationContext();
                }
            } catch (Throwable ignored) {
                // no running application
            }
        }
        return appContext;
    }

    /** Runs task on the main thread after delayMillis; a delay below zero runs it at once when already there. */
    public static void runOnMain(Runnable task, long delayMillis) {
        if (delayMillis < 0 && Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.postDelayed(task, Math.max(delayMillis, 0));
        }
    }
}
