/*
 * Runs LINE sign-in for the shared SNS login flow. signIn stores a start time in
 * LoginContext.sSSOAuthCodeStartTime, checks the network and launches the LINE login intent under
 * REQUEST_CODE. The host screen must then pass its activity result to onActivityResult. That
 * method turns the LINE result into an SNSSignInAccount, a cancel or an error callback on
 * snsSignInListener. Each outcome sends tracking events, most with the time elapsed since signIn,
 * and create hands out one shared instance.
 */
package com.taobao.android.sns4android.line;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.alibaba.icbu.app.seller.R;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.android.sns4android.SNSSignInListener;

import java.util.Properties;

public class LineSignInHelper extends SNSSignInAbstractHelper {

    /**
     * The same code is used to launch the LINE intent and to recognise its result in
     * onActivityResult, so both places must agree.
     */
    private static final int REQUEST_CODE = 9002;
    private static String SNS_TYPE = "Line";
    private static String TAG = "login.line";
    private static LineSignInHelper mLineSignInHelper;
    private String mClientID;
    private boolean isBindMode = false;

    private LineSignInHelper(String clientID) {
        TLogAdapter.i(TAG, "clientID -> " + clientID);
        this.mClientID = clientID;
    }

    /**
     * Lazily builds the single shared instance, and synchronized keeps concurrent first calls from
     * creating two. Only the first clientID is kept: later calls return the existing helper and
     * ignore their argument.
     */
    public synchronized static LineSignInHelper create(String clientID) {
        if (mLineSignInHelper == null) {
            mLineSignInHelper = new LineSignInHelper(clientID);
        }
        return mLineSignInHelper;
    }


    /**
     * Failure tracking event shared by the cancel and failure branches of onActivityResult;
     * success sends the same event with "T" inline.
     */
    private void failUT() {
        Properties prop = new Properties();
        prop.setProperty("result", "F");
        UserTrackAdapter
                .sendUT("ICBU_Page_Extent_Line", "GetAuthKey_Result",
                        prop);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLogAdapter.i(TAG, "onActivityResult,requestCode = " + requestCode + ", resultCode: " + resultCode + ", data" + data);
        // Results carrying any other request code are ignored, so results meant for other helpers
        // pass through untouched.
        if (requestCode == REQUEST_CODE) {
            // LINE Login Returns
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            Properties prop = new Properties();
            // Only SUCCESS and CANCEL get their own branches; every other response code falls to
            // default and is reported as a failure under its enum name.
            switch (result.getResponseCode()) {
                case SUCCESS:
                    // Login succeeded
                    LineCredential credential = result.getLineCredential();
                    LineProfile profile = result.getLineProfile();
                    String token = credential.getAccessToken().getAccessToken();
                    Properties prop2 = new Properties();
                    prop2.setProperty("result","T");
                    UserTrackAdapter
                            .sendUT("ICBU_Page_Extent_Line", "GetAuthKey_Result",
                                    prop2);
                    SNSSignInAccount account = new SNSSignInAccount();
                    account.token = token;
                    account.snsType = SNS_TYPE;
                    account.userId = profile.getUserId();
                    // The success timing event and the reset of the start time happen only when a
                    // listener is set; without one the token is obtained but nothing is delivered.
                    if (snsSignInListener != null) {
                        prop.setProperty("monitor", "T");
                        // Elapsed milliseconds since signIn as a string, e.g. start 1000 and now
                        // 4500 gives "3500". Resetting to 0 afterwards stops a stale start time
                        // being reused.
                        prop.setProperty("duration", (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime) + "");
                        LoginContext.sSSOAuthCodeStartTime = 0;
                        UserTrackAdapter.sendUT(
                                "Page_Account_Extend",
                                "snsAuthCode_success",
                                "",
                                SNSPlatform.PLATFORM_LINE.getUtLoginType(), prop);
                        snsSignInListener.onSucceed(account);
                    }
                    break;
                case CANCEL:
                    failUT();
                    // User cancelled login
                    prop.setProperty("monitor", "T");
                    prop.setProperty("duration", (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime) + "");
                    LoginContext.sSSOAuthCodeStartTime = 0;
                    UserTrackAdapter.sendUT(
                            "Page_Account_Extend", "snsAuthCode_cancel", "",
                            SNSPlatform.PLATFORM_LINE.getUtLoginType(), prop);
                    if (snsSignInListener != null) {
                        snsSignInListener.onCancel(SNS_TYPE);
                    }
                    break;
                default:
                    // LINE login failed
                    failUT();
                    prop.setProperty("monitor", "T");
                    prop.setProperty("duration", (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime) + "");
                    LoginContext.sSSOAuthCodeStartTime = 0;
                    UserTrackAdapter.sendUT(
                            "Page_Account_Extend", "snsAuthCode_failure",
                            result.getResponseCode().name(),
                            SNSPlatform.PLATFORM_LINE.getUtLoginType(), prop);
                    if (snsSignInListener != null) {
                        // Code -2 marks a LINE-side failure, unlike the -1 that signIn uses for a
                        // missing network.
                        snsSignInListener.onError(SNS_TYPE, -2,
                                result.getErrorData().toString());
                    }
                    break;
            }

        }
    }

    @Override
    public void signIn(Activity activity) {
        Properties prop1 = new Properties();
        prop1.setProperty("monitor", "T");
        UserTrackAdapter.sendUT(
                "Page_Account_Extend", "snsAuthCode_commit", "",
                SNSPlatform.PLATFORM_LINE.getUtLoginType(), prop1);
        // The start time is recorded before the null and network checks, so it is set even when no
        // login intent is launched.
        LoginContext.sSSOAuthCodeStartTime = System.currentTimeMillis();
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Line", "Btn_Login");

        if (activity == null) {
            return;
        }

        // Without a connection the listener gets error -1 with the localized network message and
        // no intent is started.
        if (!NetworkUtil.isNetworkConnected()) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
            }
            return;
        }
        // A failure to build or start the intent is only printed; the listener gets no callback in
        // that case.
        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(activity, mClientID);
            activity.startActivityForResult(loginIntent, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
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
        // If the fragment is detached, getActivity() returns null and signIn returns after its
        // tracking calls.
        signIn(fragment.getActivity());
    }

    @Override
    public void setBindMode(boolean bindMode) {
        isBindMode = bindMode;
    }
}
