/*
 * Runs Google One Tap sign-in through the Play services Identity API, offering saved passwords and
 * Google ID tokens from any device account. signIn stamps the start time, creates a SignInClient,
 * calls beginSignIn and launches the returned pending intent with REQ_ONE_TAP. The host must then
 * forward onActivityResult so the credential can be read back through that same client. Successes
 * reach the SNS listener as an SNSSignInAccount, while launch and credential failures go out as
 * LoginAction broadcasts.
 */
package com.taobao.android.sns4android.google;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.helper.BroadCastHelper;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.alibaba.icbu.app.seller.R;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.android.sns4android.SNSSignInListener;
import com.taobao.login4android.broadcast.LoginAction;

import java.util.Locale;
import java.util.Properties;

public class GoogleOneTapSignInHelper extends SNSSignInAbstractHelper {

    /**
     * Google oneTap登录的requestCode
     */
    private static final int REQ_ONE_TAP = 10001;

    /**
     * ServerClientId
     */
    private final String mServerClientId;

    /**
     * OneTapSignInClient
     */
    private SignInClient mOneTapSignInClient;

    /**
     * BeginSignInRequest
     */
    private BeginSignInRequest mOneTapSignInRequest;

    /**
     * Process-wide instance held by create. Once it exists, the serverClientId passed on later
     * calls has no effect.
     */
    private static GoogleOneTapSignInHelper mGoogleOneTapSignInHelper;

    public static final String SNS_TYPE = "GoogleOneTapSign";

    /**
     * 构造函数，
     * 初始化账号寻找请求；
     * @param serverClientId
     */
    public GoogleOneTapSignInHelper(String serverClientId) {
        mServerClientId = serverClientId;
        // Built once per instance. With auto-select off, the user must pick an entry instead of
        // being signed in automatically.
        mOneTapSignInRequest = BeginSignInRequest.builder()
                .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
                        .setSupported(true)
                        .build())
                // Your server's client ID, not your Android client ID.
                // 用于显示one tap登录UI选项时需要设置
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(mServerClientId)
                        // Show all accounts, not only those previously used to sign in
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .setAutoSelectEnabled(false) // 关闭自动选择账号
                .build();
    }

    /**
     * 单例
     * @param serverClientId ServerClientId
     * @return
     */
    public static GoogleOneTapSignInHelper create(String serverClientId){
        // Lazy initialization keeps the first caller's id: create("a") then create("b") both
        // return the helper built with "a".
        if(mGoogleOneTapSignInHelper == null){
            mGoogleOneTapSignInHelper = new GoogleOneTapSignInHelper(serverClientId);
        }
        return mGoogleOneTapSignInHelper;
    }

    /**
     * 获取Google凭证失败：上报埋点，用户取消时发送关闭广播，否则发送失败广播
     * @param e
     */
    private void onFailed(ApiException e) {
        Properties snsAuthCodePros = new Properties();
        snsAuthCodePros.setProperty("monitor", "T");
        snsAuthCodePros.setProperty("duration", "" + (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime));
        LoginContext.sSSOAuthCodeStartTime = 0L;
        // Duration is measured from the stamp set in signIn, and the stamp is then cleared. A null
        // exception still sends this failure event with an empty detail before the early return
        // below.
        UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_failure", e == null ? "" : String.valueOf(e.getStatusCode()), SNSPlatform.PLATFORM_GOOGLE_ONE_TAP.getUtLoginType(), snsAuthCodePros);

        if (e == null) return;

        Status status = e.getStatus();
        Properties tranProps = new Properties();
        tranProps.setProperty("result", "F");
        Locale locale = DataProviderFactory.getDataProvider().getCurrentLanguage();
        if (locale != null && !TextUtils.isEmpty(locale.toString())) {
            tranProps.setProperty("app_language", locale.toString());
        }
        if (status != null && !TextUtils.isEmpty(status.getStatusMessage())) {
            tranProps.setProperty("statusMessage", status.getStatusMessage() + "");
        }
        UserTrackAdapter.sendUT("ICBU_Page_Extent_GoogleOneTapSign", "GetAuthKey_Result", status != null ? status.getStatusCode() + "" : "", tranProps);

        // A canceled status means the user dismissed the One Tap UI. It sends 711 "user canceled"
        // as the auth failure and 712 "one-tap closed" as the action. Any other status sends 713
        // "one-tap continue" and then an auth failure carrying the status code.
        if (status != null && status.isCanceled()) {
            // 用户取消
            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_SNS_AUTH_FAIL, false, 711, "用户取消", null);
            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_SNS_ACTION, false, 712, "一键登录关闭", null);
        } else {
            // 其它异常，提示失败
            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_SNS_ACTION, false, 713, "一键登录继续", null);
            String errorMessage = status.getStatusMessage();
            int statusCode = status.getStatusCode();
            // An empty status message falls back to the localized Google failure string.
            BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_SNS_AUTH_FAIL, false, statusCode, TextUtils.isEmpty(errorMessage) ? DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_google_login_fail) : errorMessage, null);
        }
    }

    /**
     * Turns the One Tap credential into an SNSSignInAccount for the listener.
     */
    private void onGetAuthSucceeded(SignInCredential userInfo) {
        // Sent before the null check, so a null credential still produces this broadcast but
        // nothing else.
        BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_SNS_ACTION, false, 713, "一键登录继续", null);
        if (userInfo == null) return;

        // 远程收集
        Properties tranProps = new Properties();
        tranProps.setProperty("result", "T");
        Locale locale = DataProviderFactory.getDataProvider().getCurrentLanguage();
        if (locale != null && !TextUtils.isEmpty(locale.toString())) {
            tranProps.setProperty("app_language", locale.toString());
        }
        UserTrackAdapter.sendUT("ICBU_Page_Extent_GoogleOneTapSign", "GetAuthKey_Result", tranProps);

        final SNSSignInAccount snsSignInAccount = new SNSSignInAccount();
        snsSignInAccount.snsType = SNS_TYPE;
        // The credential id serves as both userId and email. token holds the Google ID token and
        // userPwd the saved password, and the kind the user did not pick is null in the
        // credential.
        snsSignInAccount.userId = userInfo.getId();
        snsSignInAccount.token = userInfo.getGoogleIdToken();
        snsSignInAccount.email = userInfo.getId();
        snsSignInAccount.userPwd = userInfo.getPassword();


        // 账号登录成功
        if (snsSignInListener != null) {
            // Duration reporting and the reset of the start stamp happen only when a listener is
            // set. Without a listener the stamp keeps its value.
            Properties snsAuthCodePros = new Properties();
            snsAuthCodePros.setProperty("monitor", "T");
            snsAuthCodePros.setProperty("duration", "" + (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime));
            LoginContext.sSSOAuthCodeStartTime = 0L;
            UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_success", "", SNSPlatform.PLATFORM_GOOGLE_ONE_TAP.getUtLoginType(), snsAuthCodePros);
            snsSignInListener.onSucceed(snsSignInAccount);
        }
    }

    /**
     * Takes a FragmentActivity because the Task listeners below are registered with it, so they
     * are dropped when that activity stops.
     */
    private void signInInternal(FragmentActivity activity) {
        if (activity == null || mOneTapSignInRequest == null) return;

        // An offline attempt reaches the listener with code -1 and never contacts Google. No
        // client is created in that case, so onActivityResult and signOut still see the previous
        // client, or none.
        if (!NetworkUtil.isNetworkConnected()) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
            }
            return;
        }
        // 获取SignInClient
        mOneTapSignInClient = Identity.getSignInClient(activity);
        // Sent before the request so that every attempt is counted. traceOneTapSignShow later
        // sends the outcome under the same event name.
        UserTrackAdapter.sendUT("ICBU_Page_Extent_GoogleOneTapSign", "ShowUI", null);
        // 发送SSO请求
        mOneTapSignInClient.beginSignIn(mOneTapSignInRequest).addOnSuccessListener(activity, new OnSuccessListener<BeginSignInResult>() {
            @RequiresApi(api = 16)
            @Override
            public void onSuccess(BeginSignInResult result) {
                // Launching through the activity sends the result back to its onActivityResult
                // with REQ_ONE_TAP, and the host must pass that result to this helper.
                try {
                    // 拉起SSO谷歌登录
                    activity.startIntentSenderForResult(
                            result.getPendingIntent().getIntentSender(), REQ_ONE_TAP,
                            null, 0, 0, 0, null);
                    traceOneTapSignShow(true, null);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                    // A launch failure goes out as broadcast 711 "launch failed". The listener is
                    // not told.
                    BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_SNS_AUTH_FAIL, false, 711, "唤起失败", null);
                    traceOneTapSignShow(false, e);
                }
            }
        })
        .addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // 拉取SSO失败之后
                BroadCastHelper.sendBroadcast(LoginAction.NOTIFY_SNS_AUTH_FAIL, false, 711, "唤起失败", null);
                // beginSignIn can fail, for instance when no matching credential or account is
                // found. This is reported the same way as a launch failure.
                traceOneTapSignShow(false, e);
            }
        });
    }

    /**
     * Reports whether the One Tap UI was shown. An ApiException is logged as a failure with its
     * status code as the event argument and its status message. Any other case logs the success
     * flag and, when present, the exception message.
     */
    private void traceOneTapSignShow(boolean success, Exception e) {
        if (e instanceof ApiException) {
            Status status = ((ApiException) e).getStatus();
            Properties tranProps = new Properties();
            tranProps.setProperty("result", "F");
            Locale locale = DataProviderFactory.getDataProvider().getCurrentLanguage();
            if (locale != null && !TextUtils.isEmpty(locale.toString())) {
                tranProps.setProperty("app_language", locale.toString());
            }
            if (status != null && !TextUtils.isEmpty(status.getStatusMessage())) {
                tranProps.setProperty("statusMessage", status.getStatusMessage() + "");
            }
            UserTrackAdapter.sendUT("ICBU_Page_Extent_GoogleOneTapSign", "ShowUI", status != null ? status.getStatusCode() + "" : "", tranProps);
        } else {
            Properties tranProps = new Properties();
            tranProps.setProperty("result", success ? "T" : "F");
            Locale locale = DataProviderFactory.getDataProvider().getCurrentLanguage();
            if (locale != null && !TextUtils.isEmpty(locale.toString())) {
                tranProps.setProperty("app_language", locale.toString());
            }
            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                tranProps.setProperty("statusMessage", e.getMessage());
            }
            UserTrackAdapter.sendUT("ICBU_Page_Extent_GoogleOneTapSign", "ShowUI", tranProps);
        }
    }


    /**
     * 处理One Tap登录界面返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the host can forward every result. resultCode is not
        // checked: getSignInCredentialFromIntent throws ApiException when the intent holds no
        // credential, such as after a dismissed UI, and onFailed handles it.
        if (requestCode == REQ_ONE_TAP) {
            // Without a client from signInInternal the intent cannot be read, so the result is
            // dropped with no event.
            if (mOneTapSignInClient == null) return;
            try {
                // 获取Google帐号信息
                SignInCredential googleCredential = mOneTapSignInClient.getSignInCredentialFromIntent(data);
                onGetAuthSucceeded(googleCredential);
            } catch (ApiException e) {
                onFailed(e);
            }
        }
    }


    @Override
    public void signIn(Activity activity) {
        Properties snsAuthCodePros = new Properties();
        snsAuthCodePros.setProperty("monitor", "T");
        UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_commit", "", SNSPlatform.PLATFORM_GOOGLE_ONE_TAP.getUtLoginType(), snsAuthCodePros);
        // The commit event and the start stamp come before the activity type check. A plain
        // Activity therefore stops here with the stamp set and no callback or broadcast.
        LoginContext.sSSOAuthCodeStartTime = System.currentTimeMillis();

        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        signInInternal((FragmentActivity) activity);
    }

    @Override
    public void signOut(Activity activity) {
        // Both signOut overloads share signOutInternal, which does not depend on the activity or
        // fragment passed in.
        signOutInternal();
    }

    @Override
    public void signOut(Fragment fragment) {
        signOutInternal();
    }

    @Override
    public void signIn(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        // A fragment not attached to an activity is skipped without any event.
        if(activity != null){
            signIn(activity);
        }
    }

    private void signOutInternal() {
        // 尚未登录过时没有SignInClient
        if (mOneTapSignInClient != null) {
            // Asks Play services to sign out of One Tap and ignores the returned task. The client
            // reference is kept for later results.
            mOneTapSignInClient.signOut();
        }
    }

    @Override
    public void setBindMode(boolean isBindMode) {

    }
}
