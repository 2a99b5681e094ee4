/*
 * Wraps Weibo SDK SSO authorization behind the SNSSignInAbstractHelper contract. create installs
 * WbSdk with the app context, app id, redirect URL and SCOPE, and returns a new helper. signIn
 * stores a static SsoHandler and starts authorization with a SelfWbAuthListener. onActivityResult
 * forwards results to that handler while it is set. Each listener outcome clears the handler, logs
 * a duration from LoginContext.sSSOAuthCodeStartTime and resets it. It then calls
 * snsSignInListener.onSucceed, onCancel or, through errorBack, onError. Both sign-out methods do
 * nothing.
 */
package com.taobao.android.sns4android.weibo;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.alibaba.icbu.app.seller.R;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;

import java.util.Properties;

public class WeiboSignInHelper extends SNSSignInAbstractHelper {

    /**
     * Comma-separated permission list, passed to AuthInfo when the SDK is installed.
     */
    private static String SCOPE = "email,direct_messages_read,direct_messages_write,"
        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
        + "follow_app_official_microblog," + "invitation_write";

    private boolean isBindMode = false;

    private static String mAppId;

    private static String mCallback;

    /**
     * Static, so any instance's onActivityResult reaches the handler from the latest signIn. Every
     * listener callback nulls it, and results arriving after that are dropped.
     */
    private static SsoHandler mSsoHandler;

    public static String SNS_TYPE = "weibo";

    public static final String TAG = "login.weibo";

    private WeiboSignInHelper() {
    }

    /**
     * Each call reinstalls the SDK and overwrites the static app id and callback URL, so the
     * latest values apply to every instance.
     */
    public static WeiboSignInHelper create(String appId, String appKey, String reurl) {
        mAppId = appId;
        mCallback = reurl;
        WbSdk.install(DataProviderFactory.getApplicationContext(), new AuthInfo(
            DataProviderFactory.getApplicationContext(), mAppId, mCallback, SCOPE));
        return new WeiboSignInHelper();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void signIn(Activity activity) {
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Weibo", "Btn_Login");
        Properties properties = new Properties();
        properties.setProperty("monitor", "T");
        UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_commit", "",
                SNSPlatform.PLATFORM_WEIBO.getUtLoginType(), properties);
        LoginContext.sSSOAuthCodeStartTime = System.currentTimeMillis();
        // With a null activity, the commit event and start stamp are still recorded, but no
        // authorization starts and no listener callback follows.
        if (activity != null) {
            mSsoHandler = new SsoHandler(activity);
            mSsoHandler.authorize(new SelfWbAuthListener());
        }
    }

    @Override
    public void signOut(Activity activity) {

    }

    @Override
    public void signOut(Fragment fragment) {

    }

    @Override
    public void signIn(Fragment fragment) {
        // Does nothing when the fragment is null or not attached to an activity.
        if (fragment != null && fragment.getActivity() != null) {
            this.signIn(fragment.getActivity());
        }
    }

    @Override
    public void setBindMode(boolean bindMode) {
        this.isBindMode = bindMode;
    }

    /**
     * Reports a generic failure with code -1 and the localized auth-failure message, after logging
     * result "F".
     */
    private void errorBack() {
        resultUT("F");
        if (WeiboSignInHelper.this.snsSignInListener != null) {
            snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_fail));
        }
    }

    /**
     * Logs only "T" or "F" under a separate event from the timing events.
     */
    private void resultUT(String result) {
        Properties properties = new Properties();
        properties.setProperty("result", result);
        UserTrackAdapter.sendUT("ICBU_Page_Extent_Alipay", "GetAuthKey_Result", properties);
    }

    /**
     * An inner (non-static) class, so its callbacks reach the enclosing helper's
     * snsSignInListener.
     */
    public class SelfWbAuthListener implements WbAuthListener {

        private SelfWbAuthListener() {
        }

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // The handler is cleared on the callback thread before the result handling is posted
            // to the main thread.
            mSsoHandler = null;
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // An invalid session is reported as a failure.
                    if (token.isSessionValid()) {
                        resultUT("T");
                        SNSSignInAccount signInAccount = new SNSSignInAccount();
                        signInAccount.token = token.getToken();
                        signInAccount.snsType = SNS_TYPE;

                        if (WeiboSignInHelper.this.snsSignInListener != null) {
                            Properties properties = new Properties();
                            properties.setProperty("monitor", "T");
                            properties.setProperty("duration", "" + (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime));
                            LoginContext.sSSOAuthCodeStartTime = 0;
                            UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_success", "",
                                    SNSPlatform.PLATFORM_WEIBO.getUtLoginType(), properties);
                            WeiboSignInHelper.this.snsSignInListener.onSucceed(signInAccount);
                        }
                        Log.e(WeiboSignInHelper.TAG, "weibo token received");
                    } else {
                        // An invalid token goes through onFailure with null, which logs a failure
                        // with an empty error code and then reports -1 through errorBack.
                        onFailure(null);
                    }
                }
            });
        }

        @Override
        public void cancel() {
            mSsoHandler = null;
            // A cancel logs result "F" and a cancel event, and calls onCancel rather than onError.
            resultUT("F");
            Properties properties = new Properties();
            properties.setProperty("monitor", "T");
            properties.setProperty("duration", "" + (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime));
            LoginContext.sSSOAuthCodeStartTime = 0;
            UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_cancel", "",
                    SNSPlatform.PLATFORM_WEIBO.getUtLoginType(), properties);
            if (WeiboSignInHelper.this.snsSignInListener != null) {
                WeiboSignInHelper.this.snsSignInListener.onCancel(SNS_TYPE);
            }
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            mSsoHandler = null;
            Properties properties = new Properties();
            properties.setProperty("monitor", "T");
            properties.setProperty("duration", "" + (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime));
            LoginContext.sSSOAuthCodeStartTime = 0;
            // A null errorMessage logs an empty code. errorBack is then called whatever the
            // message holds.
            UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_failure", errorMessage != null ? errorMessage.getErrorCode()
                    : "", SNSPlatform.PLATFORM_WEIBO.getUtLoginType(), properties);
            errorBack();
        }
    }

}
