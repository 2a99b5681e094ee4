// Stand-in for the LinkedIn SDK (shrunk name): the LinkedIn session manager. There is no
// LinkedIn service here, so a sign-in fails through the listener and the session holds no token.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.linkedin.platform.listeners.AuthListener;

public class gd {

    private static gd sInstance;

    private final Session mSession = new Session();

    private gd() {
    }

    public static synchronized gd a(Context context) {
        if (sInstance == null) {
            sInstance = new gd();
        }
        return sInstance;
    }

    /** Sign-in answer of the LinkedIn app; none comes here. */
    public void a(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void a(Activity activity, gl permissions, AuthListener listener, boolean forceLogin) {
        Log.w("LinkedInStandIn", "LinkedIn sign-in is not available");
        if (listener != null) {
            listener.onAuthError(new gf("LinkedIn sign-in is not available"));
        }
    }

    /** The current session. */
    public Session a() {
        return mSession;
    }

    /** Forgets the session's token. */
    public void b() {
        mSession.mAccessToken = null;
    }

    public static class Session {

        AccessToken mAccessToken;

        public AccessToken getAccessToken() {
            return mAccessToken;
        }
    }

    public static class AccessToken {

        private final String mValue;
        private final long mExpiresOn;

        public AccessToken(String value, long expiresOn) {
            mValue = value;
            mExpiresOn = expiresOn;
        }

        public String getValue() {
            return mValue;
        }

        public long getExpiresOn() {
            return mExpiresOn;
        }
    }
}
