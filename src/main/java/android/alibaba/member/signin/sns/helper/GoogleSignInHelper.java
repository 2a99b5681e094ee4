/*
 * Runs a Google sign-in through Play services and reports the outcome to snsSignInListener. The
 * constructor builds sign-in options from a client ID. signIn checks connectivity and Play
 * services, lazily builds one GoogleApiClient, and starts the sign-in activity with RC_SIGN_IN.
 * The host has to pass activity results to onActivityResult. A matching result becomes onSucceed
 * with id, ID token and email; a canceled status becomes onCancel; anything else becomes onError.
 * signOut does anything only once a client exists.
 */
package android.alibaba.member.signin.sns.helper;

import android.alibaba.member.R;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.util.NetworkUtil;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import unnamed.hs;

public class GoogleSignInHelper extends SNSSignInAbstractHelper implements GoogleApiClient.OnConnectionFailedListener{
    public static final String SNS_TYPE = "Google";
    // 请求码
    private static final int RC_SIGN_IN = 9001;
    private static final String TAG = GoogleSignInHelper.class.getSimpleName();

    // 授权参数
    private GoogleSignInOptions gso;

    /**
     * Stays null until a sign-in attempt passes the network and Play services checks, and is then
     * reused; signOutInternal returns early while it is null.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * The client ID is used only to build the sign-in options, once per helper.
     */
    public static GoogleSignInHelper create(String clientID) {
        return new GoogleSignInHelper(clientID);
    }

    private GoogleSignInHelper(String clientID) {
        Log.i(TAG, "clientID -> " + clientID);
        gso = new GoogleSignInOptions.a(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .a(new Scope("https://www.googleapis.com/auth/plus.login"))
                .a(new Scope("https://www.googleapis.com/auth/plus.me"))
                .a(clientID)
                .b().d();
        Log.i(TAG, "build GoogleSignInOptions, gso: " + gso);
    }

    /**
     * Double-checked creation locked on the class object, a lock shared by every helper instance.
     * The first caller's activity is bound to the client, and later calls get that same client
     * back even if they pass a different activity.
     */
    public GoogleApiClient obtainGoogleApiClient(AppCompatActivity context) {
        if (mGoogleApiClient == null) {
            synchronized (GoogleSignInHelper.class) {
                if (mGoogleApiClient == null) {
                    mGoogleApiClient = new GoogleApiClient.a(context)
                            .a(context, 1 /* clientId */, this)
                            .a(Auth.GOOGLE_SIGN_IN_API, gso).c();
                    Log.i(TAG, "build GoogleApiClient, mGoogleApiClient: " + mGoogleApiClient);
                }
            }

        }
        return mGoogleApiClient;
    }

    @Override
    public void signIn(AppCompatActivity activity) {
        signInInternal(activity);
    }

    @Override
    public void signOut(AppCompatActivity activity) {
        signOutInternal();
    }

    @Override
    public void signIn(Fragment fragment) {
        FragmentActivity fragmentActivity = fragment.getActivity();
        // A detached fragment, or a host that is not an AppCompatActivity, makes this a silent
        // no-op with no listener callback.
        if (fragmentActivity != null && fragmentActivity instanceof AppCompatActivity) {
            signInInternal((AppCompatActivity) fragmentActivity);
        }
    }

    @Override
    public void signOut(Fragment fragment) {
        signOutInternal();
    }

    /**
     * Sign-out is asynchronous and its status is only logged; the listener is never told.
     */
    private void signOutInternal() {
        if (mGoogleApiClient == null) {
            return;
        }
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).a(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                Log.i(TAG, "sign out, status: " + status);
            }
        });

    }

    /**
     * The sign-in intent is started from this activity, so the result comes back to that
     * activity's onActivityResult.
     */
    private void signInInternal(final AppCompatActivity activity) {
        // When offline, the listener gets code -1 with the connection-failed text and nothing else
        // happens.
        if (!NetworkUtil.isNetworkConnected()) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, SourcingBase.getInstance().getApplicationContext().getString(R.string.sign_in_connection_failed));
            }
            return;
        }
        int result = hs.a(activity);
        // "Google play Services" 服务不可用的情况
        if (result != ConnectionResult.SUCCESS) {
            // 发起异常回调处理，进行反馈
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, SourcingBase.getInstance().getApplicationContext().getString(R.string.sns_google_login_failed_Google_play_services_is_not_available));
            }
        } else {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(obtainGoogleApiClient(activity));
            // The host must forward the matching onActivityResult here; RC_SIGN_IN is how it is
            // recognised.
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
            Log.i(TAG, "signInInternal, signInIntent: " + signInIntent);
        }

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult, requestCode " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
        // Other request codes are ignored, so a host can forward every result here; a null sign-in
        // result is also dropped.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null) {
                handleSignInResult(result);
            }
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (result == null) {
            return;
        }
        Log.i(TAG, "handleSignInResult:" + String.valueOf(result.getSignInAccount()));
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            // A success with a null account, or with no listener, reports nothing at all.
            if (account != null && snsSignInListener != null) {
                SNSSignInAccount snsSignInResult = new SNSSignInAccount();
                snsSignInResult.setSnsType(GoogleSignInHelper.SNS_TYPE);
                snsSignInResult.setUserId(account.getId());
                // The token passed on is the account's ID token.
                snsSignInResult.setToken(account.getIdToken());
                snsSignInResult.setEmail(account.getEmail());
                Log.i(TAG, "succeed, snsSignInResult: " + snsSignInResult);
                snsSignInListener.onSucceed(snsSignInResult);
            }
        } else {
            onFailed(result);
        }
    }

    private void onFailed(GoogleSignInResult result) {
        Log.i(TAG, "onFailed, GoogleSignInResult Status: "
                + String.valueOf(result.getStatus())
                + ", statusMessage: "
                + result.getStatus().getStatusMessage()
                + ", resolution: "
                + result.getStatus().getResolution()
                + ", code: "
                + result.getStatus().getStatusCode()
        );
        Status status = result.getStatus();
        // A canceled status maps to onCancel. Every other failure maps to onError with code -1 and
        // the status message, or with the localized Google failure text when that message is
        // empty. For example, a status with a null message reports SNS_google_login_fail.
        if (status.isCanceled()) {
            if (snsSignInListener != null) {
                snsSignInListener.onCancel(SNS_TYPE);
            }
        } else {
            if (snsSignInListener != null) {
                String errorMessage = status.getStatusMessage();
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = SourcingBase.getInstance().getApplicationContext().getString(R.string.SNS_google_login_fail);
                }
                snsSignInListener.onError(SNS_TYPE, -1, errorMessage);
            }
        }
    }
}
