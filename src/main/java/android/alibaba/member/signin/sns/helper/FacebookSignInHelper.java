/*
 * Runs a Facebook login and reports the outcome to snsSignInListener as a success, a cancel or an
 * error. signIn checks connectivity, signs out any cached Facebook profile, then passes a
 * permission list to LoginManager; only the fragment path includes email. The results arrive
 * through onSuccess, onCancel and onError, which this class implements as the Facebook callback.
 * The host has to forward its onActivityResult here so that callbackManager can deliver them. On
 * success, a separate Graph request fetches the email before onSucceed fires.
 */
package android.alibaba.member.signin.sns.helper;

import android.alibaba.member.R;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.util.NetworkUtil;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookSignInHelper extends SNSSignInAbstractHelper implements FacebookCallback<LoginResult> {
    public static final String SNS_TYPE = "Facebook";
    private static final String TAG = FacebookSignInHelper.class.getSimpleName();

    /**
     * One instance per helper: the constructor pairs it with this helper and onActivityResult
     * feeds it, so both calls must use the same object.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.a();

    /**
     * This is the only way to build a helper, because the constructor is private; each call
     * creates a new instance and registers it again.
     */
    public static FacebookSignInHelper create() {
        return new FacebookSignInHelper();
    }

    @Override
    public void signIn(final AppCompatActivity activity) {
        // When offline, the listener gets code -1 with the localized connection-failed text and no
        // login starts; with no listener the call simply returns.
        if (!NetworkUtil.isNetworkConnected()) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, SourcingBase.getInstance().getApplicationContext().getString(R.string.sign_in_connection_failed));
            }
            return;
        }
        Log.i(TAG, "login start...activity, currentAccessToken: " + AccessToken.getCurrentAccessToken());

        // A cached profile means an earlier Facebook session exists, so signOut runs before the
        // new login request.
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            signOut(activity);
        }

        // This permission list has no email, unlike the fragment path.
        LoginManager.c().a(activity, Arrays.asList("public_profile", "user_friends"));
    }

    @Override
    public void signOut(final AppCompatActivity activity) {
        Log.i(TAG, "logout start...activity, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        LoginManager.c().f();
    }

    @Override
    public void signIn(Fragment fragment) {
        if (!NetworkUtil.isNetworkConnected()) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, SourcingBase.getInstance().getApplicationContext().getString(R.string.sign_in_connection_failed));
            }
            return;
        }
        Log.i(TAG, "login start...fragment, currentAccessToken: " + AccessToken.getCurrentAccessToken());


        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            signOut(fragment);
        }

        LoginManager.c().a(fragment, Arrays.asList("public_profile", "email", "user_friends"));
    }

    @Override
    public void signOut(Fragment fragment) {
        Log.i(TAG, "logout start...fragment, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        LoginManager.c().f();
    }

    @Override
    public void onSuccess(final LoginResult loginResult) {
        Log.i(TAG, "onSuccess, loginResult: " + loginResult + ", currentAccessToken: " + AccessToken.getCurrentAccessToken());
        // A null token is routed through onError, so the listener sees the same error handling as
        // any Facebook failure.
        final AccessToken accessToken = loginResult.a();
        if (accessToken == null) {
            onError(new FacebookException("AccessToken is null!"));
        } else if (snsSignInListener != null) {
            // Type, user id and token are set now, but onSucceed waits for the Graph callback to
            // add the email. Each success therefore reaches the listener once, with the email set
            // or null.
            final SNSSignInAccount snsSignInAccount = new SNSSignInAccount();
            snsSignInAccount.setSnsType(FacebookSignInHelper.SNS_TYPE);
            snsSignInAccount.setUserId(accessToken.getUserId());
            snsSignInAccount.setToken(accessToken.getToken());

            // Email 需通过 GraphRequest 另行获取
            GraphRequest request = GraphRequest.a(loginResult.a(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    try {
                        // A missing email key sets null. Any throw, such as from a null object, is
                        // caught and leaves the email unset, so onSucceed still runs.
                        snsSignInAccount.setEmail(object.has("email") ? object.getString("email") : null);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // The listener is checked again because this callback runs later than the
                    // check above.
                    if (snsSignInListener != null) {
                        snsSignInListener.onSucceed(snsSignInAccount);
                    }
                }
            });
            Bundle parameters = new Bundle();
            // Limits the Graph response to id, name and email; only email is read back.
            parameters.putString("fields", "id,name,email");
            request.a(parameters);
            request.n();
        }
    }

    @Override
    public void onCancel() {
        Log.i(TAG, "onCancel, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        if (snsSignInListener != null) {
            snsSignInListener.onCancel(SNS_TYPE);
        }
    }

    @Override
    public void onError(FacebookException error) {
        // A null error is logged as the text null instead of throwing.
        Log.i(TAG, "onError, error: " + (error == null ? "null" : error.getMessage()) + ", currentAccessToken: " + AccessToken.getCurrentAccessToken());
        if (snsSignInListener != null) {
            String errorMessage = error == null ? null : error.getMessage();
            // A null exception or an empty message falls back to the localized Facebook failure
            // text. For example, new FacebookException("") reports that fallback string with code
            // -1.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = SourcingBase.getInstance().getApplicationContext().getString(R.string.SNS_facebook_login_fail);
            }
            snsSignInListener.onError(SNS_TYPE, -1, errorMessage);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data + ", currentAccessToken: " + AccessToken.getCurrentAccessToken());
        // No requestCode filter is applied here; every result is handed to callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private FacebookSignInHelper() {
        // Pairs callbackManager with this helper at construction, so the callbacks above are in
        // place before any signIn call.
        LoginManager.c().a(callbackManager, this);
    }



}
