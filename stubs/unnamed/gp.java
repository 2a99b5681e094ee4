// Stand-in for the Pinterest SDK (shrunk name): the Pinterest client. There is no Pinterest
// service here, so sign-in and profile requests fail through the callback and no token is held.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pinterest.android.pdk.PDKException;

import java.util.List;

public class gp {

    private static final String TAG = "PinterestStandIn";
    private static gp sInstance;
    private static boolean sDebug;

    private final String mAppId;
    private String mAccessToken;

    private gp(String appId) {
        mAppId = appId;
    }

    /** Sets up the client for an app id and returns it. */
    public static synchronized gp a(Context context, String appId) {
        if (sInstance == null) {
            sInstance = new gp(appId);
        }
        return sInstance;
    }

    /** The client set up before. */
    public static synchronized gp a() {
        if (sInstance == null) {
            throw new IllegalStateException("The Pinterest client is not set up");
        }
        return sInstance;
    }

    public static void a(boolean debug) {
        sDebug = debug;
    }

    public static boolean b() {
        return sDebug;
    }

    /** Called when the app comes back; nothing to reconnect. */
    public void a(Context context) {
    }

    /** Sign-in answer of the Pinterest app; none comes here. */
    public void a(int requestCode, int resultCode, Intent data) {
    }

    /** Sign-in with the scopes asked for. */
    public void a(Activity activity, List<String> scopes, go callback) {
        Log.w(TAG, "Pinterest sign-in is not available (app " + mAppId + ")");
        if (callback != null) {
            callback.onFailure(new PDKException("Pinterest sign-in is not available"));
        }
    }

    /** Profile of the signed-in user, with the fields asked for. */
    public void c(String fields, go callback) {
        if (callback != null) {
            callback.onFailure(new PDKException("Not signed in to Pinterest"));
        }
    }

    /** The access token, or null when not signed in. */
    public String c() {
        return mAccessToken;
    }
}
