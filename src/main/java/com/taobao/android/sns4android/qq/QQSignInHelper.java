/*
 * Runs QQ sign-in through the Tencent SDK. create stores the app id and builds a static Tencent
 * instance. signIn ends any valid session and calls login with a new BaseUiListener. The host must
 * forward results with request code 11101 to onActivityResult, which hands them to the SDK with
 * that same listener. The listener parses the SDK's JSON response into an SNSSignInAccount or
 * reports a cancel or error to snsSignInListener, with tracking based on
 * LoginContext.sSSOAuthCodeStartTime.
 */
package com.taobao.android.sns4android.qq;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class QQSignInHelper extends SNSSignInAbstractHelper {

    public static String SNS_TYPE = "qq";
    private static final String TAG = "login.QQ";
    private static String mAppId;
    /**
     * Shared by all instances and replaced by each create; if createInstance throws, the field
     * keeps its previous value, which is null on the first call.
     */
    private static Tencent mTencent;
    /**
     * Replaced on every signIn; onActivityResult forwards to the current one, so a result arriving
     * before any signIn passes a null listener to the SDK.
     */
    private BaseUiListener mListener;
    private boolean isBindMode = false;

    /**
     * SDK callback that maps login completion, error and cancel onto snsSignInListener and the
     * tracking events.
     */
    public class BaseUiListener implements IUiListener {
        private BaseUiListener() {
        }

        @Override
        public void onComplete(Object response) {
            // A null response produces no tracking and no listener callback at all.
            if (response != null) {
                String json = response.toString();
                try {
                    Properties prop = new Properties();
                    prop.setProperty("result", "T");
                    UserTrackAdapter.sendUT("ICBU_Page_Extent_QQ", "GetAuthKey_Result", prop);
                    // optString yields "" for missing keys, so an empty token or openid still
                    // counts as success; only unparsable JSON reaches errorBack.
                    JSONObject jsonObject = new JSONObject(json);
                    String token = jsonObject.optString("access_token");
                    String openID = jsonObject.optString("openid");
                    if (QQSignInHelper.this.snsSignInListener != null) {
                        SNSSignInAccount signInAccount = new SNSSignInAccount();
                        signInAccount.token = token;
                        signInAccount.userId = openID;
                        signInAccount.snsType = QQSignInHelper.SNS_TYPE;
                        prop.setProperty("monitor", "T");
                        prop.setProperty("duration", (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime) + "");
                        UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_success", "", SNSPlatform.PLATFORM_QQ.getUtLoginType(), prop);
                        // Reset happens after the duration is computed, and only when a listener
                        // is set.
                        LoginContext.sSSOAuthCodeStartTime = 0;
                        QQSignInHelper.this.snsSignInListener.onSucceed(signInAccount);
                    }
                } catch (JSONException e) {
                    QQSignInHelper.this.errorBack();
                }
            }
        }

        @Override
        public void onError(UiError e) {
            // errorBack runs first, so the listener's onError fires before the failure timing
            // event is sent.
            QQSignInHelper.this.errorBack();
            Properties prop = new Properties();
            prop.setProperty("monitor", "T");
            prop.setProperty("duration", (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime) + "");
            LoginContext.sSSOAuthCodeStartTime = 0;
            // The SDK's numeric error code is sent as text, or "" when no UiError is supplied.
            UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_failure", e == null ? "" : String.valueOf(e.errorCode), SNSPlatform.PLATFORM_QQ.getUtLoginType(), prop);
        }

        @Override
        public void onCancel() {
            Properties prop = new Properties();
            prop.setProperty("result", "F");
            UserTrackAdapter.sendUT("ICBU_Page_Extent_QQ", "GetAuthKey_Result", prop);
            prop.setProperty("monitor", "T");
            prop.setProperty("duration", (System.currentTimeMillis() - LoginContext.sSSOAuthCodeStartTime) + "");
            LoginContext.sSSOAuthCodeStartTime = 0;
            UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_cancel", "", SNSPlatform.PLATFORM_QQ.getUtLoginType(), prop);
            if (QQSignInHelper.this.snsSignInListener != null) {
                QQSignInHelper.this.snsSignInListener.onCancel(QQSignInHelper.SNS_TYPE);
            }
        }
    }

    private QQSignInHelper() {
    }

    /**
     * The callback argument is not used here; the Tencent instance is built from the application
     * context, not the activity.
     */
    public static QQSignInHelper create(String appId, String callback) {
        mAppId = appId;
        try {
            mTencent = Tencent.createInstance(mAppId, DataProviderFactory.getApplicationContext());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return new QQSignInHelper();
    }

    /**
     * Shared by JSON parse failures and SDK errors; it reports -1 with the auth-failure message
     * but no timing event, so the parse path leaves the start time set.
     */
    private void errorBack() {
        Properties prop = new Properties();
        prop.setProperty("result", "F");
        UserTrackAdapter.sendUT("ICBU_Page_Extent_QQ", "GetAuthKey_Result", prop);
        if (this.snsSignInListener != null) {
            this.snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_fail));
        }
    }

    @Override
    public void signIn(Activity activity) {
        Properties prop1 = new Properties();
        prop1.setProperty("monitor", "T");
        UserTrackAdapter.sendUT("Page_Account_Extend", "snsAuthCode_commit", "", SNSPlatform.PLATFORM_QQ.getUtLoginType(), prop1);
        LoginContext.sSSOAuthCodeStartTime = System.currentTimeMillis();
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_QQ", "Btn_Login");
        // Three outcomes: no network gives -1, a missing Tencent instance gives -2, otherwise the
        // SDK login starts.
        if (!NetworkUtil.isNetworkConnected()) {
            if (this.snsSignInListener != null) {
                this.snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
            }
        } else if (mTencent == null) {
            if (this.snsSignInListener != null) {
                this.snsSignInListener.onError(SNS_TYPE, -2, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_fail));
            }
        } else {
            this.mListener = new BaseUiListener();
            // A still-valid session is logged out before login, so each signIn goes through the
            // SDK login.
            if (mTencent.isSessionValid()) {
                mTencent.logout(DataProviderFactory.getApplicationContext());
            }
            // Requests the "all" scope; the result comes back through onActivityResult and then
            // mListener.
            mTencent.login(activity, "all", this.mListener);
        }
    }

    @Override
    public void signOut(Activity activity) {
        if (mTencent != null) {
            mTencent.logout(DataProviderFactory.getApplicationContext());
        }
    }

    @Override
    public void signOut(Fragment fragment) {
        if (mTencent != null) {
            mTencent.logout(DataProviderFactory.getApplicationContext());
        }
    }

    @Override
    public void signIn(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            signIn(fragment.getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11101 is handed to the Tencent SDK; other results are ignored.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this.mListener);
        }
    }

    @Override
    public void setBindMode(boolean bindMode) {
        this.isBindMode = bindMode;
    }
}
