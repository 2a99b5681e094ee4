/*
 * Wraps Google Play services sign-in behind the shared SNS sign-in helper interface. A caller gets
 * the shared instance from create and calls signIn with an activity or fragment. signInInternal
 * checks the network and Play services, lazily builds the GoogleApiClient, and launches the
 * sign-in intent for a result. The host must forward onActivityResult, which turns the returned
 * intent into a GoogleSignInResult for handleSignInResult; that method, or onFailed, reports
 * success, cancel or error to the inherited snsSignInListener. The timing events share
 * LoginContext.sSSOAuthCodeStartTime, which is set when sign-in starts and read and reset to zero
 * by the result handlers.
 */
package com.taobao.android.sns4android.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.icbu.app.seller.R;
import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.android.sns4android.SNSSignInListener;

import java.util.Locale;
import java.util.Properties;

/**
 * Implements OnConnectionFailedListener because obtainGoogleApiClient passes this object to
 * enableAutoManage as the failure callback.
 */
public class GoogleSignInHelper extends SNSSignInAbstractHelper implements GoogleApiClient.OnConnectionFailedListener {

    public static final String SNS_TYPE = "Google";
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; results with
     * any other request code are ignored here.
     */
    private static final int RC_SIGN_IN = 9001;

    public static final String TAG = "login.GoogleSignInHelper";

    /**
     * Instance handed out by create; once set, every later create call returns it unchanged.
     */
    private static GoogleSignInHelper mGoogleSignInHelper = null;

    /**
     * Built once by obtainGoogleApiClient and bound to the first FragmentActivity passed in;
     * signOutInternal does nothing while it is null.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Client id for enableAutoManage; it starts at 0 and is incremented just before the client is
     * built, so the first client uses 1.
     */
    private int mGoogleApiClientId;

    private GoogleSignInOptions gso;

    private boolean isBindMode = false;

    /**
     * Create an instance and save to member.
     *
     * @param clientId the id you applied for with google.
     *
     * @return returnInstance
     */
    public synchronized static GoogleSignInHelper create(String clientId) {
        // Only the first call's clientId configures the options; later calls get the existing
        // instance whatever id they pass.
        if (mGoogleSignInHelper == null) {
            mGoogleSignInHelper = new GoogleSignInHelper(clientId);
        }
        return mGoogleSignInHelper;
    }

    public GoogleSignInHelper(String clientId) {
        // The options are built once here; requestIdToken(clientId) is what lets
        // handleSignInResult read an ID token from the returned account.
        TLogAdapter.i(TAG, "clientID -> " + clientId);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
            .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
            .requestIdToken(clientId)
            .requestEmail()
            .build();

        mGoogleApiClientId = 0;
    }

    /**
     * whether google play service is available
     */
    public static boolean available(Context context) {
        // Any status other than SUCCESS, such as services missing or needing an update, yields
        // false.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (code != ConnectionResult.SUCCESS) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * handle google result
     */
    private void handleSignInResult(GoogleSignInResult result) {
        // A null result is dropped without telling the listener or sending tracking events.
        if (result == null) {
            return;
        }
        TLogAdapter.i(TAG, "handleSignInResult: " + result.getSignInAccount());

        // On success two tracking events go out: a "T" GetAuthKey_Result with the app language,
        // and a timing event that is sent only when a listener is set.
        if (result.isSuccess()) {
            // Signed in successfully.
            Properties property = new Properties();
            property.setProperty("result", "T");
            Locale  appLocale = DataProviderFactory.getDataProvider().getCurrentLanguage();
            if(appLocale!=null){
                property.setProperty("app_language",appLocale.toString());
            }

            UserTrackAdapter.sendUT(
                    "ICBU_Page_Extent_Google",
                    "GetAuthKey_Result",
                    property);

            // Copies the account id, ID token and email into the platform-neutral SNSSignInAccount
            // that the listener receives.
            GoogleSignInAccount acct = result.getSignInAccount();
            SNSSignInAccount signInAccount = new SNSSignInAccount();
            signInAccount.snsType = SNS_TYPE;
            signInAccount.userId = acct.getId();
            signInAccount.token = acct.getIdToken();
            signInAccount.email = acct.getEmail();

            TLogAdapter.i(TAG, "succeed, snsSignInResult: " + signInAccount);

            if (snsSignInListener != null) {
                Properties monitorProperty = new Properties();
                monitorProperty.setProperty("monitor", "T");
                // Duration is now minus the recorded start; for example, a start of 1000 and a
                // current time of 3500 gives "2500". The start is then zeroed, so a second report
                // without a new sign-in would measure from zero.
                monitorProperty.setProperty("duration", "" + (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime));
                LoginContext.sSSOAuthCodeStartTime = 0L;

                UserTrackAdapter.sendUT(
                        "Page_Account_Extend",
                        "snsAuthCode_success",
                        "",
                        SNSPlatform.PLATFORM_GOOGLE.getUtLoginType(),
                        monitorProperty);
                snsSignInListener.onSucceed(signInAccount);
            }
        } else {
            onFailed(result);
        }
    }

    /**
     * Handles a failed result: it sends the failure timing event labelled with the status code,
     * logs the status, sends an "F" GetAuthKey_Result, and then tells the listener either cancel
     * or error.
     */
    private void onFailed(GoogleSignInResult result) {

        Properties monitorProperty = new Properties();
        monitorProperty.setProperty("monitor", "T");
        monitorProperty.setProperty("duration", "" + (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime));
        LoginContext.sSSOAuthCodeStartTime = 0L;
        // The status code becomes the event label, or an empty string when there is no result or
        // status.
        UserTrackAdapter.sendUT(
                "Page_Account_Extend",
                "snsAuthCode_failure",
                (result==null ||result.getStatus()==null)?"":(result.getStatus().getStatusCode() + "") ,
                SNSPlatform.PLATFORM_GOOGLE.getUtLoginType(),
                monitorProperty);

        TLogAdapter.e(TAG, "onFailed, GoogleSignInResult Status: " + result.getStatus() + ", statusMessage"+result.getStatus().getStatusMessage()
                +", solution: "+result.getStatus().getResolution()+" ,code: "+result.getStatus().getStatusCode());

        Status status = result.getStatus();

        Properties property = new Properties();
        property.setProperty("result", "F");
        Locale  appLocale = DataProviderFactory.getDataProvider().getCurrentLanguage();
        if(appLocale!=null){
            property.setProperty("app_language",appLocale.toString());
        }
        if(status != null){
            property.setProperty("statusMessage", status.getStatusMessage()+"");
        }

        UserTrackAdapter.sendUT(
                "ICBU_Page_Extent_Google",
                "GetAuthKey_Result",
                status == null?"":(status.getStatusCode() + ""),
                property);

        // A cancel is recognised either by the status flag or by the SIGN_IN_CANCELLED code; it
        // gets onCancel and returns before onError.
        if (status != null && (status.isCanceled() || status.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED)) {
            if (snsSignInListener != null) {
                snsSignInListener.onCancel(SNS_TYPE);
            }
            return;
        }

        if (snsSignInListener != null) {
            String message = status.getStatusMessage();
            int code = status.getStatusCode();
            // The listener receives Google's status code; an empty status message is replaced by
            // the localized generic failure string.
            snsSignInListener.onError(SNS_TYPE, code, TextUtils.isEmpty(message) ? DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_google_login_fail) : message);
        }
    }

    /**
     * This method is used to sign in with google account
     *
     * @param context the activity you wanna used on
     */
    private void signInInternal(FragmentActivity context) {
        Properties monitorProperty = new Properties();
        monitorProperty.setProperty("monitor", "T");
        UserTrackAdapter.sendUT(
                "Page_Account_Extend",
                "snsAuthCode_commit",
                "",
                SNSPlatform.PLATFORM_GOOGLE.getUtLoginType(),
                monitorProperty);

        // The start time is stamped before the checks below, so the error paths that return early
        // leave it set until the next result handler or sign-in attempt.
        LoginContext.sSSOAuthCodeStartTime = System.currentTimeMillis();

        // Without a connection, sign-in stops with code -1 and the network error string before any
        // Play services work.
        if (!NetworkUtil.isNetworkConnected()) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
            }
            return;
        }
        // Unavailable Play services are reported with code -1 and the service-not-available
        // string.
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (errorCode != ConnectionResult.SUCCESS) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_google_service_not_available));
            }
            return;
        }
        // Any exception from building the client or starting the intent is reported with the same
        // -1 service-not-available error.
        try {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(obtainGoogleApiClient(context));
            // The outcome arrives in the activity's onActivityResult under RC_SIGN_IN, which must
            // be forwarded to this helper's onActivityResult.
            context.startActivityForResult(signInIntent, RC_SIGN_IN);

            TLogAdapter.i(TAG, "signInInternal, signInIntent: " + signInIntent);

        } catch (Exception e) {
            e.printStackTrace();
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_google_service_not_available));
            }
        }
    }

    /**
     * This method is used to sign out
     */
    private void signOutInternal() {

        // With no client, no sign-in was ever started, so there is nothing to sign out of.
        if (mGoogleApiClient == null) {
            return;
        }

        try {
            // Sign-out is asynchronous; its status is only logged, and no listener callback fires.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        TLogAdapter.e(TAG, "sign out , status: " + status);
                    }
                });
        } catch (Exception e) {
            TLogAdapter.e(TAG, "sign out failed: " + e);
        }
    }

    /**
     * Double-checked locking on the class ensures that concurrent first calls build only one
     * client; enableAutoManage ties the client's connection to the given activity's lifecycle.
     */
    public GoogleApiClient obtainGoogleApiClient(FragmentActivity context) {
        if (mGoogleApiClient == null) {
            synchronized (GoogleSignInHelper.class) {
                if (mGoogleApiClient == null) {
                    mGoogleApiClientId++;
                    mGoogleApiClient = new GoogleApiClient.Builder(context)
                        .enableAutoManage(context, mGoogleApiClientId, this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
                }
            }
        }
        return mGoogleApiClient;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLogAdapter.i(TAG, "onActivityResult,requestCode = " + requestCode + ", resultCode: " + resultCode + ", data" + data);

        //get google sign-in result from callback data
        if (requestCode == RC_SIGN_IN) {
            // Converts the returned intent, including a canceled one, into a result whose status
            // drives success, cancel or error handling.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result == null) {
                return;
            }
            handleSignInResult(result);
        }
    }

    @Override
    public void signIn(Activity context) {
        // A null activity, or one that is not a FragmentActivity, is ignored silently, because the
        // client builder needs a FragmentActivity for auto-management.
        if(context!=null){
            if(context instanceof FragmentActivity){
                UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Google",
                        "Btn_Login");
                FragmentActivity f = (FragmentActivity)context;
                signInInternal(f);
            }
        }
    }

    @Override
    public void signOut(Activity context) {
        signOutInternal();
    }

    @Override
    public void signOut(Fragment context) {
        signOutInternal();
    }

    @Override
    public void signIn(Fragment context) {
        if (context == null) {
            return;
        }
        // A fragment that is not attached has no activity, so nothing happens.
        FragmentActivity activity = context.getActivity();
        if (activity != null) {
            signIn(activity);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures of the auto-managed client are only logged; the listener is not
        // notified from here.
        TLogAdapter.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    @Override
    public void setBindMode(boolean bindMode) {
        isBindMode = bindMode;
    }
}
