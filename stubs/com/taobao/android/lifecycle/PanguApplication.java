// Stand-in for the outside library com.taobao.android.lifecycle (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.lifecycle;

import android.os.Handler;
import android.os.Looper;

public class PanguApplication {
    /** Runs the task at once on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable arg0) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            arg0.run();
        } else {
            new Handler(Looper.getMainLooper()).post(arg0);
        }
    }
}
