// Stand-in for the Facebook Android SDK (sign-in): a log-in is answered "not signed in" - the
// registered callback gets an error, and no Facebook screen is opened.
package com.facebook.login;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Short name of {@link #getInstance()} used by some callers. */
    public static LoginManager c() {
        return getInstance();
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Short name of {@link #registerCallback} used by some callers. */
    public void a(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        registerCallback(callbackManager, callback);
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        refuse();
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        refuse();
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        refuse();
    }

    /** Short names of the log-in calls used by some callers. */
    public void a(Activity activity, Collection<String> permissions) {
        refuse();
    }

    public void a(Fragment fragment, Collection<String> permissions) {
        refuse();
    }

    public void b(Activity activity, Collection<String> permissions) {
        refuse();
    }

    public void logOut() {
    }

    /** Short name of {@link #logOut()} used by some callers. */
    public void f() {
        logOut();
    }

    private void refuse() {
        if (callback != null) {
            callback.onError(new FacebookException("Facebook sign-in is not available"));
        }
    }
}
