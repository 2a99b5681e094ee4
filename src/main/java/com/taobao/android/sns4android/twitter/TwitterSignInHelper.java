/*
 * Connects the Twitter SDK sign-in to the shared SNS login flow. The static factory stores the app
 * credentials, and the constructor uses them to initialize the SDK and build one callback. signIn
 * records a start time in LoginContext.sSSOAuthCodeStartTime and starts authorization through a
 * lazily built TwitterAuthClient. The host must forward onActivityResult so the client can deliver
 * the outcome to the callback. That callback turns a session into an SNSSignInAccount for
 * snsSignInListener, or reports an error with code -1.
 */
package com.taobao.android.sns4android.twitter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.alibaba.fastjson.JSON;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.android.sns4android.SNSSignInListener;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Locale;
import java.util.Properties;

/**
 * Twitter授权与登录工具类
 */
public class TwitterSignInHelper extends SNSSignInAbstractHelper {

    public static final String TAG = "login.TwitterSignInHelper";

    private static final String SNS_TYPE = "Twitter";

    /**
     * Credentials are static, so each create call overwrites them for every instance, and the
     * callback reads the latest pair when it builds a token.
     */
    private static String mAppSecret;
    private static String mAppId;

    private boolean isBindMode = false;
    private Callback<TwitterSession> mCallback;
    /**
     * Volatile so the double-checked locking in getTwitterAuthClient publishes a fully built
     * client to other threads.
     */
    volatile TwitterAuthClient mAuthClient;

    /**
     * The fields must be assigned before the constructor runs, because the constructor reads them
     * to build TwitterAuthConfig.
     */
    public static TwitterSignInHelper create(String appId, String appSecret) {
        mAppId = appId;
        mAppSecret = appSecret;
        return new TwitterSignInHelper();
    }

    private TwitterSignInHelper() {
        super();

        TwitterConfig twitterConfig = new TwitterConfig.Builder(DataProviderFactory.getApplicationContext())
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(mAppId, mAppSecret))
                .debug(true)
                .build();

        // Runs in the constructor so the SDK is initialized before getTwitterAuthClient can be
        // reached through any instance.
        Twitter.initialize(twitterConfig);

        mCallback = new Callback<TwitterSession>() {

            // Sends a result event and a timing event, then reports the error. Duration is now
            // minus the start time from signIn; for example, a start at 1000 ms and a failure at
            // 4500 ms gives 3500. The start time is then reset to 0.
            @Override
            public void failure(TwitterException e) {
                Properties properties = new Properties();
                properties.setProperty("result", "F");
                Locale language = DataProviderFactory.getDataProvider().getCurrentLanguage();
                if (language != null) {
                    properties.setProperty("app_language", language.toString());
                }
                UserTrackAdapter.sendUT("ICBU_Page_Extent_Twitter", "GetAuthKey_Result", e.getMessage(), properties);
                Properties properties1 = new Properties();
                properties1.setProperty("monitor", "T");
                properties1.setProperty("duration", (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime)+"");
                LoginContext.sSSOAuthCodeStartTime = 0L;
                UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_failure", e.getMessage(), SNSPlatform.PLATFORM_TWITTER.getUtLoginType(), properties1);
                onAuthFailure(e);
            }

            // With no listener, only the result event is sent and the start time is not reset. A
            // null session goes to the failure report without a timing event.
            @Override
            public void success(Result<TwitterSession> result) {
                Properties properties = new Properties();
                properties.setProperty("result", "T");
                Locale language = DataProviderFactory.getDataProvider().getCurrentLanguage();
                if (language != null) {
                    properties.setProperty("app_language", language.toString());
                }
                UserTrackAdapter.sendUT("ICBU_Page_Extent_Twitter", "GetAuthKey_Result", properties);
                if (snsSignInListener != null) {
                    if (null == result.data) {
                        onAuthFailure(new TwitterException("AccessToken is null!"));
                        return;
                    }
                    SNSSignInAccount account = new SNSSignInAccount();
                    TwitterAuthToken token = result.data.getAuthToken();
                    // The account token is JSON holding both the app key pair and the user's token
                    // pair, and the numeric user id is turned into a string.
                    TokenModel tokenModel = new TokenModel();
                    tokenModel.consumerKey = mAppId;
                    tokenModel.consumerSecret = mAppSecret;
                    tokenModel.authToken = token.token;
                    tokenModel.authSecret = token.secret;
                    account.token = JSON.toJSONString(tokenModel);
                    account.snsType = SNS_TYPE;
                    account.userId = result.data.getUserId() + "";
                    Properties properties1 = new Properties();
                    properties1.setProperty("monitor", "T");
                    properties1.setProperty("duration", (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime)+"");
                    LoginContext.sSSOAuthCodeStartTime = 0L;
                    UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_success", "", SNSPlatform.PLATFORM_TWITTER.getUtLoginType(), properties1);
                    snsSignInListener.onSucceed(account);
                }
            }
        };
    }


    /**
     * Copies the listener to a local variable so the null check and the call use the same
     * reference; a null exception gives the message "exception".
     */
    private void onAuthFailure(TwitterException e) {
        SNSSignInListener listener = snsSignInListener;
        if (listener != null) {
            listener.onError(SNS_TYPE, -1, e == null? "exception" : e.getMessage());
        }
    }

    public TwitterAuthClient getTwitterAuthClient() {
        if (mAuthClient == null) {
            // The lock is on the class, so helpers built by repeated create calls share one lock,
            // but each instance keeps its own client.
            synchronized (TwitterSignInHelper.class) {
                if (mAuthClient == null) {
                    mAuthClient = new TwitterAuthClient();
                }
            }
        }
        return mAuthClient;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying the client's request code are passed on, so results meant for
        // other flows are left alone.
        if (requestCode == getTwitterAuthClient().getRequestCode()) {
            getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void signIn(Activity activity) {
        Properties properties = new Properties();
        properties.setProperty("monitor", "T");
        UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_commit", "", SNSPlatform.PLATFORM_TWITTER.getUtLoginType(), properties);
        // The start time is set before the null check, so a null activity still leaves it set, and
        // the value is not reset on that path.
        LoginContext.sSSOAuthCodeStartTime = System.currentTimeMillis();
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Twitter", "Btn_Login");
        if (null == activity) {
            SNSSignInListener listener = snsSignInListener;
            if (listener != null) {
                listener.onError(SNS_TYPE, -1, "empty fragment or activity");
            }
            return;
        }
        // Catching Throwable turns any error raised while starting authorization into a "system
        // exception" report instead of letting it propagate to the caller.
        try {
            getTwitterAuthClient().authorize(activity, mCallback);
        } catch (Throwable e) {
            SNSSignInListener listener = snsSignInListener;
            if (listener != null) {
                listener.onError(SNS_TYPE, -1, "system exception");
            }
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
        // This path reports a missing fragment or activity before any tracking event is sent or
        // start time is set; otherwise it goes through the Activity overload.
        if (null == fragment || fragment.getActivity() == null) {
            SNSSignInListener listener = snsSignInListener;
            if (listener != null) {
                listener.onError(SNS_TYPE, -1, "empty fragment or activity");
            }
            return;
        }
        signIn(fragment.getActivity());
    }

    @Override
    public void setBindMode(boolean bindMode) {
        this.isBindMode = bindMode;
    }
}
