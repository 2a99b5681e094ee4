/*
 * Holds the application context shared by the cache code and hooks activity lifecycle callbacks
 * into the application.
 */
package movie.taobao.com.videocache.utils;

import android.app.Application;
import android.content.Context;

import movie.taobao.com.videocache.manager.VideoActivityManager;

public class VideoCacheApplicationUtils {

    /**
     * Volatile so the double-checked locking in setApplicationOnce publishes the value to other
     * threads.
     */
    public static volatile Context sApplication;

    private VideoCacheApplicationUtils() {

    }

    /**
     * Only the first non-null application is stored; later calls keep it.
     */
    public static void setApplicationOnce(final Application application) {
        if (sApplication == null) {
            synchronized (VideoCacheApplicationUtils.class) {
                if (sApplication == null) {
                    sApplication = application;
                }
            }
        }
        // Runs on every call, even when sApplication was already set.
        application.registerActivityLifecycleCallbacks(VideoActivityManager.getInstance().getLifecycleCallbacks());
    }
}
