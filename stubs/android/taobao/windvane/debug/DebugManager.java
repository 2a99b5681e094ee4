/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.debug): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.debug;

import android.content.Context;

public class DebugManager {
    public static void logEvent(Context p0, Object p1, Object p2, String p3, int p4) {
    }

    public static void onPause(Context p0) {
    }

    /** The debug tools are not part of this build: the state goes to the log. */
    public static void setWebViewState(Context context, int state) {
        android.util.Log.d("WVDebug", "web view state " + state);
    }
}
