// Stand-in for the Taobao login SDK (com.taobao.login4android): no sign-in service is reachable, so
// the stand-in answers "not signed in" - no valid session, no user id or nick - and opens no
// sign-in page. The session object the program fills in (sid, tokens) is kept.
package com.taobao.login4android;

import android.content.Context;
import android.util.Log;
import com.taobao.login4android.session.SessionManager;

public class Login {
    private static final String TAG = "Login";

    /** The session; the program sets it, or init() does. */
    public static SessionManager session;

    /** Keeps the session of the given context; ttid, version, environment and app provider are not used. */
    public static void init(Context context, String ttid, String version, Object envType, Object appProvider) {
        if (session == null && context != null) {
            session = SessionManager.getInstance(context);
        }
    }

    public static boolean checkSessionValid() {
        return session != null && session.checkSessionValid();
    }

    public static String getSid() {
        return session == null ? null : session.getSid();
    }

    public static String getUserId() {
        return session == null ? null : session.getUserId();
    }

    public static String getNick() {
        return session == null ? null : session.getNick();
    }

    /** A sign-in page for a scene (e.g. changing the mobile number) is not available here. */
    public static void navByScene(Context context, String scene) {
        Log.w(TAG, "login scene not available: " + scene);
    }
}
