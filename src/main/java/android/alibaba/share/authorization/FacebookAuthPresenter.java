/*
 * Keeps one process-wide object that runs a Facebook login and reports the resulting access token
 * through an SNSAuthCallback. The constructor passes the application context and a logging
 * behavior to FacebookSdk, then gives LoginManager a CallbackManager and a result callback.
 * onLoginAuth stores the caller's callback and starts the login. The host activity must pass its
 * results to onAuthActivityResult so the CallbackManager can deliver them. The token and user id
 * are read from AccessToken.getCurrentAccessToken on demand.
 */
package android.alibaba.share.authorization;

import android.alibaba.share.listener.SNSAuthCallback;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookAuthPresenter {

    /**
     * Created once by getInstance and cleared only by onDestroy.
     */
    private static FacebookAuthPresenter sInstance;
    private Context mContext;
    private CallbackManager mCallbackManager;
    /**
     * Callback from the most recent onLoginAuth; the login callback reads it when a result
     * arrives, so a newer login call replaces the one that gets notified.
     */
    private SNSAuthCallback mSNSAuthCallback;

    private FacebookAuthPresenter(Context context) {
        mContext = context;
        FacebookSdk.a(mContext.getApplicationContext());
        FacebookSdk.a(LoggingBehavior.REQUESTS);

        mCallbackManager = CallbackManager.Factory.a();
        LoginManager.c().a(mCallbackManager,
                                    new FacebookCallback<LoginResult>() {

                                        @Override
                                        public void onSuccess(LoginResult loginResult) {
                                            if (mSNSAuthCallback != null) {
                                                // Success is reported only when loginResult and
                                                // loginResult.a() are non-null. The token string is
                                                // passed along with null for the other two
                                                // arguments.
                                                if (loginResult != null && loginResult.a() != null) {
                                                    mSNSAuthCallback.authSuccess(loginResult.a()
                                                        .getToken(),
                                                                                 null, null);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            //取消不处理
                                        }

                                        @Override
                                        public void onError(FacebookException exception) {
                                            // On an authorization error while a current token
                                            // exists, LoginManager.c().f() is called before the
                                            // failure is reported.
                                            if (exception instanceof FacebookAuthorizationException) {
                                                if (AccessToken.getCurrentAccessToken() != null) {
                                                    LoginManager.c().f();
                                                }
                                            }
                                            if (mSNSAuthCallback != null) {
                                                if (exception != null) {
                                                    mSNSAuthCallback.authFail(exception.getMessage());
                                                }
                                            }
                                        }
                                    });
    }

    /**
     * Double-checked creation: the first context passed wins, and later calls return the same
     * instance whatever context they pass.
     */
    public static FacebookAuthPresenter getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FacebookAuthPresenter.class) {
                if (sInstance == null) {
                    sInstance = new FacebookAuthPresenter(context);
                }
            }
        }
        return sInstance;
    }

    public void onLoginAuth(final Activity activity, SNSAuthCallback SNSAuthCallback){
        mSNSAuthCallback = SNSAuthCallback;
        // The permission list asks only for publish_actions.
        LoginManager.c().b(activity,
            Arrays.asList("publish_actions"));
    }

    public void onAuthActivityResult(int requestCode, int resultCode, Intent data){
        if(mCallbackManager != null){
        	mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

	public void clearToken() {
		
	}

	public String getAuthToken() {
		String authToken = null;
		try {
			// Returns null when there is no current token, because the NullPointerException is
			// caught and logged.
			authToken = AccessToken.getCurrentAccessToken().getToken();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return authToken;
	}

	public String getUserId() {
		String userId = null;
		try {
			userId = AccessToken.getCurrentAccessToken().getUserId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userId;
	}

	/**
	 * Only drops the static reference, so the next getInstance builds a fresh presenter with a new
	 * CallbackManager.
	 */
	public void onDestroy() {
		sInstance = null;
	}

    
}
