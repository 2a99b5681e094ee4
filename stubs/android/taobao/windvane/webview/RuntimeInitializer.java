/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.webview): the one-time
 * set-up of the web runtime that each new web view asks for. Here the platform WebView needs none,
 * so it only records that the set-up ran.
 */
package android.taobao.windvane.webview;

import android.util.Log;

public class RuntimeInitializer {
    private static volatile boolean initialized;

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        Log.d("RuntimeInitializer", "web runtime ready");
    }
}
