// Stand-in for the outside library com.taobao.android.behavix.safe (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix.safe;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BehaviXStoreHelper {
    private static final ExecutorService STORE_THREAD = Executors.newSingleThreadExecutor();

    /** Runs store work on the collector's own thread, one task at a time. */
    public static void postRunnable(Runnable runnable, String name, String level, String scene, String extra) {
        if (runnable != null) {
            STORE_THREAD.execute(runnable);
        }
    }
}
