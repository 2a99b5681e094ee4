/*
 * Connects the Facebook SDK login flow to the app's SNS sign-in listener. signIn checks the
 * network, logs out any current Facebook profile and asks LoginManager for public_profile and
 * email. The host must forward onActivityResult so the CallbackManager registered in the
 * constructor can call onSuccess, onCancel or onError. On success a Graph "me" request fetches the
 * email asynchronously before the listener gets an SNSSignInAccount. The shared
 * LoginContext.sSSOAuthCodeStartTime is stamped in signIn and read for the duration reported on
 * cancel and error, which then reset it to 0.
 */
package com.taobao.android.sns4android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.alibaba.icbu.app.seller.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.android.sns4android.SNSSignInListener;

import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Facebook第三方授权代理类
 *
 */
public class FacebookSignInHelper extends SNSSignInAbstractHelper implements FacebookCallback<LoginResult> {
    private static final String TAG = "login.FacebookSignInHelper";

    private static final String SNS_TYPE = "Facebook";

    /**
     * Facebook回调管理者
     */
    private CallbackManager mCallbackManager;

    private boolean isBindMode = false;

    private FacebookSignInHelper() {
        // Each helper owns its own CallbackManager, and LoginManager results reach these callbacks
        // when this manager is handed the activity result, so the host must forward results to the
        // same instance that called signIn.
        mCallbackManager = CallbackManager.Factory.create();

        /**
         * 注册授权登录回调
         */
        LoginManager.getInstance().registerCallback(mCallbackManager, this);
    }

    /**
     * 工厂方法，每次创建新的对象
     * @return
     */
    public static FacebookSignInHelper create(){
        // Not cached: every call builds a new helper with a fresh CallbackManager and a fresh
        // callback registration.
        FacebookSignInHelper helper = new FacebookSignInHelper();
        return helper;
    }

    /**
     * 将Activity相关的回调传递给Facebook
     * Activity相关的回调事件主要是指Activity的onActivityResult()
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLogAdapter.i(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode + ",data:" + data + ", currentAccessToken=" + AccessToken.getCurrentAccessToken());
        // The Facebook SDK uses the request code to decide whether the result belongs to its login
        // and, if so, calls onSuccess, onCancel or onError on this helper.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 取消
     */
    @Override
    public void onCancel() {
        Properties snsAuthCodePros = new Properties();
        snsAuthCodePros.setProperty("monitor", "T");
        // Elapsed time since signIn stamped the start: a start of 1000 and a cancel at 4500
        // reports "3500". If no stamp was set, the value is the full current time in milliseconds.
        snsAuthCodePros.setProperty("duration", "" + (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime));
        // Reset so a later report does not reuse this attempt's start time.
        LoginContext.sSSOAuthCodeStartTime = 0L;
        UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_cancel", "", SNSPlatform.PLATFORM_FACEBOOK.getUtLoginType(),snsAuthCodePros);
        TLogAdapter.i(TAG, "onCancel,currentAccessToken: " + AccessToken.getCurrentAccessToken());
        if (snsSignInListener != null) {
            snsSignInListener.onCancel(SNS_TYPE);
        }
    }

    @Override
    public void onError(FacebookException error) {
        Properties snsAuthCodePros = new Properties();
        snsAuthCodePros.setProperty("monitor", "T");
        snsAuthCodePros.setProperty("duration", "" + (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime));
        LoginContext.sSSOAuthCodeStartTime = 0L;
        UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_failure", error == null ? "" : error.getMessage(), SNSPlatform.PLATFORM_FACEBOOK.getUtLoginType(),snsAuthCodePros);
        // Null-safe message shared by the log, the ICBU tracking event and the listener.
        String errorMessage = error == null ? "" : error.getMessage();
        TLogAdapter.i(TAG, "onError,error: " + errorMessage + ",currentAccessToken: " + AccessToken.getCurrentAccessToken());

        // 远程收集
        Properties tranProps = new Properties();
        tranProps.setProperty("result", "F");
        Locale locale = DataProviderFactory.getDataProvider().getCurrentLanguage();
        if (locale != null) {
            tranProps.setProperty("app_language", locale.toString());
        }
        UserTrackAdapter.sendUT("ICBU_Page_Extent_FaceBook", "GetAuthKey_Result", errorMessage, tranProps);

        if (snsSignInListener != null) {
            // An empty or null SDK message is replaced by the localized Facebook failure string,
            // so the listener gets readable text. The error code is fixed at -1.
            snsSignInListener.onError(SNS_TYPE, -1, TextUtils.isEmpty(errorMessage) ? DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_facebook_login_fail) : errorMessage);
        }
    }

    /**
     * 检查网络是否可用
     * 开始Facebook登录请求
     */
    @Override
    public void signIn(Activity activity) {

        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_FaceBook", "Btn_Login");

        Properties snsAuthCodePros = new Properties();
        snsAuthCodePros.setProperty("monitor", "T");
        UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_commit", "", SNSPlatform.PLATFORM_FACEBOOK.getUtLoginType(),snsAuthCodePros);
        // The commit event and the start stamp are recorded before the network check, so an
        // offline attempt still counts as committed and leaves the stamp set.
        LoginContext.sSSOAuthCodeStartTime = System.currentTimeMillis();

        // When offline, the listener gets the localized network error with code -1 and Facebook is
        // never called.
        if (!NetworkUtil.isNetworkConnected()) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
            }
            return;
        }

        TLogAdapter.i(TAG, "login start ... fragment,currentAccessToken:" + AccessToken.getCurrentAccessToken());
        // 如果已有登录的Profile，先注销之前的登录状态
        if (Profile.getCurrentProfile() != null) {
            signOut(activity);
        }
        // The outcome arrives later through onActivityResult, not as a return value. The email
        // permission must be requested here for the Graph call in onSuccess to be able to return
        // an email.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * 退出Facebook登录
     * 针对Activity签出
     */
    @Override
    public void signOut(Activity activity) {
        TLogAdapter.i(TAG, "logout start...fragment, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        // Clears the SDK's current access token and profile. This helper's own fields do not
        // change.
        LoginManager.getInstance().logOut();
    }

    /**
     * 授权成功后获取账户信息和邮箱，并通知监听者登录成功
     */
    @Override
    public void onSuccess(LoginResult loginResult) {

        TLogAdapter.i(TAG, "onSuccess, loginResult: " + loginResult + ", currentAccessToken: " + AccessToken.getCurrentAccessToken());

        Properties tranProps = new Properties();
        tranProps.setProperty("result", "T");
        Locale locale = DataProviderFactory.getDataProvider().getCurrentLanguage();
        if (locale != null) {
            tranProps.setProperty("app_language", locale.toString());
        }
        // The success result is reported before the token is checked. A null token then also runs
        // onError, which reports a second, failed result.
        UserTrackAdapter.sendUT("ICBU_Page_Extent_FaceBook", "GetAuthKey_Result", tranProps);

        final AccessToken accessToken = loginResult.getAccessToken();
        // A null token goes through onError, so the listener hears a failure with the message
        // "AccessToken is null!".
        if (accessToken == null) {
            onError(new FacebookException("AccessToken is null!"));
            return;
        }

        // 账号登录成功
        if (snsSignInListener != null) {
            // Without a listener nothing further happens and no Graph request is sent. userId and
            // token come from the access token, and email is filled in later by the Graph
            // callback.
            final SNSSignInAccount snsSignInAccount = new SNSSignInAccount();
            snsSignInAccount.snsType = SNS_TYPE;
            snsSignInAccount.userId = accessToken.getUserId();
            snsSignInAccount.token = accessToken.getToken();

            // The callback runs after executeAsync completes, so onSucceed fires only once the
            // email lookup has finished, whether or not it found an email.
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    // 获取用户的邮箱
                    try {
                        // optString gives an empty string when the field is missing, for example
                        // when the user declined the email permission. A null object throws here
                        // and is caught, which leaves email unset.
                        snsSignInAccount.email = object.optString("email");
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    // Checked again because the listener field may have changed while the request
                    // was in flight.
                    if (snsSignInListener != null) {
                        Properties snsAuthCodePros = new Properties();
                        snsAuthCodePros.setProperty("monitor", "T");
                        UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_success", "", SNSPlatform.PLATFORM_FACEBOOK.getUtLoginType(),snsAuthCodePros);
                        snsSignInListener.onSucceed(snsSignInAccount);
                    }
                }
            });
            Bundle parameters = new Bundle();
            // Limits the me request to these three fields. Only email is read from the response.
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    @Override
    public void signOut(Fragment fragment) {
        TLogAdapter.i(TAG, "logout start...fragment, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        LoginManager.getInstance().logOut();
    }

    @Override
    public void signIn(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Routes to the Activity overload, which does all tracking and network checks.
        signIn(fragment.getActivity());
    }

    /**
     * 设置由绑定操作发起的授权
     * @param isBindMode
     */
    @Override
    public void setBindMode(boolean isBindMode){
        this.isBindMode = isBindMode;
    }
}
