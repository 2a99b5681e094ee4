/*
 * Adapts VK SDK login to the SNSSignInAbstractHelper contract, with one shared instance handed out
 * by create. signIn logs a commit event, stamps the static LoginContext.sSSOAuthCodeStartTime,
 * clears any VK session and launches VKSdk.login. The host screen must pass its activity result to
 * onActivityResult. The VK callback there turns the returned token into an SNSSignInAccount for
 * snsSignInListener, or reports the VK error. Both outcomes read the shared start time to log a
 * duration and then reset it to 0.
 */
package com.taobao.android.sns4android.vk;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import java.util.Properties;

public class VKSignInHelper extends SNSSignInAbstractHelper {

    /**
     * The single instance returned by create. Creation is synchronized, so concurrent first calls
     * all receive the same object.
     */
    private static VKSignInHelper mLineSignInHelper;

    private static final String SNS_TYPE = "VK";

    private boolean isBindMode = false;

    public synchronized static VKSignInHelper create() {
        if (mLineSignInHelper == null) {
            mLineSignInHelper = new VKSignInHelper();
        }

        return mLineSignInHelper;
    }

    @Override
    public void signIn(Activity activity) {
        Properties properties = new Properties();
        properties.setProperty("monitor", "T");
        UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_commit", "",
                SNSPlatform.PLATFORM_VK.getUtLoginType(), properties);
        LoginContext.sSSOAuthCodeStartTime = System.currentTimeMillis();
        // Logs out of any existing VK session first, so each sign-in begins from a logged-out SDK
        // state.
        signOut( activity);
        VKSdk.login(activity, "");
    }

    @Override
    public void signOut(Activity activity) {
        VKSdk.logout();

    }

    @Override
    public void signOut(Fragment fragment) {

        VKSdk.logout();
    }

    @Override
    public void signIn(Fragment fragment) {

        // Passes through the fragment's hosting activity with no null check, so the fragment must
        // be attached when this is called.
        this.signIn(fragment.getActivity());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // VKSdk inspects the result and calls onResult with the access token or onError with the
        // failure. Email and token are copied into the account, which is tagged with SNS_TYPE.
        VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {

            @Override public void onResult(VKAccessToken res) {
                // A null token or a missing listener skips everything here: no success event, no
                // listener call, and the start time is not reset.
                if (res != null && VKSignInHelper.this.snsSignInListener != null) {
                    SNSSignInAccount account = new SNSSignInAccount();
                    account.email = res.email;
                    account.token = res.accessToken;
                    account.snsType = SNS_TYPE;
                    Properties properties = new Properties();
                    properties.setProperty("monitor", "T");
                    // Duration is now minus the start stamp. Example: a start of 1000 and a
                    // current time of 4500 give "3500" milliseconds. The stamp is then zeroed.
                    properties.setProperty("duration", "" + (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime));
                    LoginContext.sSSOAuthCodeStartTime = 0;
                    UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_success", "",
                            SNSPlatform.PLATFORM_VK.getUtLoginType(), properties);
                    VKSignInHelper.this.snsSignInListener.onSucceed(account);
                }
            }

            @Override
            public void onError(VKError error) {
                Properties properties = new Properties();
                properties.setProperty("monitor", "T");
                properties.setProperty("duration", "" + (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime));
                LoginContext.sSSOAuthCodeStartTime = 0;
                // The failure event is always logged, with the error code as text or a blank label
                // when error is null. The listener is told only when both the error and the
                // listener are non-null.
                UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_failure", error != null ? error.errorCode + "" : "",
                        SNSPlatform.PLATFORM_VK.getUtLoginType(), properties);
                if (error != null && VKSignInHelper.this.snsSignInListener != null) {
                    VKSignInHelper.this.snsSignInListener.onError(SNS_TYPE, error.errorCode, error.errorMessage);
                }

            }
        });

    }

    @Override
    public void setBindMode(boolean bindMode) {
        this.isBindMode = bindMode;
    }
}
