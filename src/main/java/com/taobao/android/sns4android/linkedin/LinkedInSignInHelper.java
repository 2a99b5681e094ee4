/*
 * Runs LinkedIn sign-in through an in-app web view. signIn builds an OAuth authorization URL from
 * baseAuth plus the client id and redirect URI stored by create, and asks NavigatorService to open
 * it for a result under REQUEST_CODE. onActivityResult reads the returned "code" extra. An empty
 * code reports an error carrying the "error" extra, while a present one yields an SNSSignInAccount
 * for snsSignInListener. Both paths send tracking with the time since signIn and reset
 * LoginContext.sSSOAuthCodeStartTime.
 */
package com.taobao.android.sns4android.linkedin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.model.UrlParam;
import com.ali.user.mobile.service.NavigatorService;
import com.ali.user.mobile.service.ServiceFactory;
import com.linkedin.platform.LISessionManager;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;

import java.util.Locale;
import java.util.Properties;

public class LinkedInSignInHelper extends SNSSignInAbstractHelper {

    public static String TAG = "login.LinkedInSignInHelper";

    public static String baseAuth = "https://www.linkedin.com/oauth/v2/authorization?response_type=code&scope=r_liteprofile%20r_emailaddress";
    /**
     * Static and overwritten by every create call, so all instances use the client id and callback
     * passed most recently.
     */
    protected static String mCallback;
    protected static String mClientId;
    public static final int REQUEST_CODE = 1020;
    public static final String SNS_TYPE = "LinkedIn";
    private boolean isBindMode = false;
    private Activity mActivity;

    private LinkedInSignInHelper() {
    }

    /**
     * Returns a fresh instance each call but shares configuration through the static fields it
     * sets.
     */
    public static LinkedInSignInHelper create(String clientId, String callback) {
        mClientId = clientId;
        mCallback = callback;
        return new LinkedInSignInHelper();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and result code 264 must match; anything else is ignored. In the
        // matching case the extras are read from data without a null check.
        if (requestCode == REQUEST_CODE && resultCode == 264) {
            String code = data.getStringExtra("code");
            // A missing or empty "code" counts as failure, and the "error" extra (or "" when
            // absent) is passed to tracking and to the listener.
            if (TextUtils.isEmpty(code)) {
                String error = data.getStringExtra("error");
                Properties prop = new Properties();
                prop.setProperty("result", "F");
                Locale locale = DataProviderFactory.getDataProvider().getCurrentLanguage();
                if (locale != null) {
                    prop.setProperty("app_language", locale.toString());
                }
                UserTrackAdapter.sendUT("ICBU_Page_Extent_LinkedIn", "GetAuthKey_Result", error == null ? "" : error, prop);
                Properties addition = new Properties();
                addition.setProperty("monitor", "T");
                addition.setProperty("duration", (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime) + "");
                LoginContext.sSSOAuthCodeStartTime = 0;
                UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_failure", error != null ? error : "", SNSPlatform.PLATFORM_LINKEDIN.getUtLoginType(), addition);
                if (this.snsSignInListener != null) {
                    this.snsSignInListener.onError(SNS_TYPE, -1, error != null ? error : "");
                    return;
                }
                return;
            }
            Properties prop2 = new Properties();
            prop2.setProperty("result", "T");
            Locale locale2 = DataProviderFactory.getDataProvider().getCurrentLanguage();
            if (locale2 != null) {
                prop2.setProperty("app_language", locale2.toString());
            }
            UserTrackAdapter.sendUT("ICBU_Page_Extent_LinkedIn", "GetAuthKey_Result", prop2);
            // With no listener the success result event is still sent, but the timing event is
            // skipped and the start time is not reset.
            if (this.snsSignInListener == null) {
                return;
            }
            SNSSignInAccount signInAccount = new SNSSignInAccount();
            signInAccount.snsType = SNS_TYPE;
            // The authorization code becomes the token only when LISessionManager holds a session;
            // otherwise token is never assigned before onSucceed.
            if (LISessionManager.getInstance(DataProviderFactory.getApplicationContext()).getSession() != null) {
                signInAccount.token = code;
            }
            Properties addition2 = new Properties();
            addition2.setProperty("monitor", "T");
            addition2.setProperty("duration", (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime) + "");
            LoginContext.sSSOAuthCodeStartTime = 0;
            UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_success", "", SNSPlatform.PLATFORM_LINKEDIN.getUtLoginType(), addition2);
            this.snsSignInListener.onSucceed(signInAccount);
        }
    }

    @Override
    public void signIn(Activity activity) {
        Properties prop1 = new Properties();
        prop1.setProperty("monitor", "T");
        UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_commit", "", SNSPlatform.PLATFORM_LINKEDIN.getUtLoginType(), prop1);
        // The start time is recorded even when activity is null, although no web view is opened
        // then.
        LoginContext.sSSOAuthCodeStartTime = System.currentTimeMillis();
        if (activity != null) {
            UserTrackAdapter.sendControlUT("ICBU_Page_Extent_LinkedIn", "Btn_Login");
            this.mActivity = activity;
            UrlParam param = new UrlParam();
            param.requestCode = REQUEST_CODE;
            // E.g. client id "abc" and callback "cb" give baseAuth +
            // "&client_id=abc&redirect_uri=cb"; both values are appended exactly as given.
            param.url = baseAuth + "&client_id=" + mClientId + "&redirect_uri=" + mCallback;
            param.callback = mCallback;
            ServiceFactory.getService(NavigatorService.class).startWebViewForResult(activity, param);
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
        // A null or detached fragment is ignored without any tracking event.
        if (fragment != null && fragment.getActivity() != null) {
            signIn(fragment.getActivity());
        }
    }

    @Override
    public void setBindMode(boolean bindMode) {
        this.isBindMode = bindMode;
    }
}
