/*
 * Drives the server side of phone registration on top of RequestProxy. Each public request method
 * shows progress and sends an API call tagged with a FLAG_ value. handleNetworkResponse routes
 * each reply by that tag to a parser, which reports a RESP_ code, 0 or 1000 through onRequestOver.
 * The flow runs phone check, SMS check, registration, then profile fetch. phoneNumber is set by
 * the phone check and reused by the SMS check, and token is produced by the SMS check and consumed
 * by registration. Each screen creates its own instance, so the token must be passed on with
 * setToken.
 */
package com.alibaba.icbu.app.alicustomer.register;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

import org.json.JSONObject;

public class RegisterProxy extends RequestProxy {
    /**
     * Request tags carried in Message.what. Each must be unique so that handleNetworkResponse can
     * tell replies apart.
     */
    private static final int FLAG_CHECK_PHONE = 1;
    private static final int FLAG_CHECK_SMS_CODE = 2;
    private static final int FLAG_REGISTER = 3;
    private static final int FLAG_GET_PROFILE = 4;
    private static final int FLAG_REGISTER_DEVICE = 5;
    private static final int FLAG_REGISTER_BY_AUTH = 6;

    /**
     * Result codes passed to the screen's callback, alongside 0 for a fully finished registration
     * and 1000 for failures already shown to the user.
     */
    public static final int RESP_PHONE_AVAILABLE = 1;
    public static final int RESP_SMS_CHECKING_PASSED = 2;
    public static final int RESP_REGISTER_ACCOUNT_SUCCESS = 3;
    public static final int RESP_PHONE_HAS_REGISTERED = 1001;

    private String phoneNumber;
    private String token;
    /**
     * Masked account name taken from a phone-already-registered reply; it is reset to an empty
     * string before each such parse.
     */
    private String hidedIdentity;

    public RegisterProxy(Activity activity, RequestCallback callback) {
        this(activity, Looper.getMainLooper(), callback);
    }

    public RegisterProxy(Activity activity, Looper looper, RequestCallback callback) {
        super(activity, looper, callback);
    }

    @Override
    protected void handleNetworkResponse(Message msg) {
        // Only messages carrying a RemoteApiResponse are handled. Progress is hidden before
        // dispatch, so every parser runs with the spinner gone.
        if (msg.obj != null) {
            RemoteApiResponse response = (RemoteApiResponse) msg.obj;
            hideProgress();

            if (msg.what == FLAG_CHECK_PHONE) {
                handlePhoneCheckingResponse(response.status, response.obj);
            } else if (msg.what == FLAG_CHECK_SMS_CODE) {
                handleSmsCodeCheckingResponse(response.status, response.obj);
            } else if (msg.what == FLAG_REGISTER) {
                handleRegisterResponse(response.status, response.obj);
            } else if (msg.what == FLAG_GET_PROFILE) {
                handleGetProfileResponse(response.status, response.obj);
            } else if (msg.what == FLAG_REGISTER_DEVICE) {
                handleRegisterDeviceResponse(response.status, response.obj);
            } else if (msg.what == FLAG_REGISTER_BY_AUTH) {
                handleRegisterByAuthResponse(response.status, response.obj);
            }
        }
    }

    private void handleRegisterDeviceResponse(int status, JSONObject obj) {
        // Status 700 maps to 0 and any other status maps to RESP_REGISTER_ACCOUNT_SUCCESS; the
        // JSON body is not read.
        onRequestOver(status == 700 ? 0 : RESP_REGISTER_ACCOUNT_SUCCESS);
    }

    /**
     * Stores the number for the SMS check and for getPhoneNumber. It also clears any token from an
     * earlier attempt, so a new number cannot register with an old token.
     */
    public void checkPhoneNumber(String phone) {
        this.phoneNumber = phone;
        this.token = null;
        showProgress();
        remoteApi.checkTaobaoPhoneNumber(handler, FLAG_CHECK_PHONE, phone);
    }

    /**
     * Uses the phoneNumber stored by checkPhoneNumber or setPhoneNumber. The token is cleared
     * first and is set again only by a passing reply.
     */
    public void checkSmsCode(String smsCode) {
        this.token = null;
        showProgress();
        remoteApi.checkTaobaoSmsCode(handler, FLAG_CHECK_SMS_CODE, phoneNumber, smsCode);
    }

    /**
     * Needs the token from the SMS check, set on this instance through checkSmsCode or setToken.
     */
    public void registerByPhoneNumber(String pwd) {
        showProgress();
        remoteApi.registerTaobaoByPhoneNumber(handler, FLAG_REGISTER, token, pwd);
    }

    /**
     * Same API call as registerByPhoneNumber, but tagged so that the reply attaches the new token
     * as a servant token rather than calling setToken.
     */
    public void registerByPhoneNumberToAuth(String pwd) {
        showProgress();
        remoteApi.registerTaobaoByPhoneNumber(handler, FLAG_REGISTER_BY_AUTH, token, pwd);
    }

    private void handlePhoneCheckingResponse(int status, JSONObject obj) {
        if (obj != null) {
            int code = obj.optInt("code", -1);
            // Code 5 means the number is free. Code 90000 means it is already in use; the masked
            // name is read from data.hidedIdentity when present. Code 60000 ends with no toast and
            // no callback. Any other code shows the server message, or the network-error text if
            // there is none, and reports 1000.
            if (code == 5) {
                onRequestOver(RESP_PHONE_AVAILABLE);
            } else if (code == 90000) {
                hidedIdentity = "";
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    hidedIdentity = data.optString("hidedIdentity");
                }
                onRequestOver(RESP_PHONE_HAS_REGISTERED);
            } else if (code != 60000) {
                String msg = obj.optString("message", activity.getString(R.string.error_network));
                UIHelper.showToastAsCenter(activity, msg);
                onRequestOver(1000);
            }
        } else {
            UIHelper.showToastAsCenter(activity, "Failed to check phone number");
            onRequestOver(1000);
        }
    }

    private void handleSmsCodeCheckingResponse(int status, JSONObject obj) {
        // Passing requires code 5 and a non-blank data.token. A missing data object or a blank
        // token reports 1000, and so does any other code, after a toast with the server or
        // network-error message.
        if (obj != null && obj.optInt("code", -1) == 5) {
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                this.token = data.optString("token");
                if (!StringUtil.isBlank(token)) {
                    onRequestOver(RESP_SMS_CHECKING_PASSED);
                } else {
                    onRequestOver(1000);
                }
            } else {
                this.token = "";
                onRequestOver(1000);
            }
        } else {
            String msg = obj != null ? obj.optString("message", activity.getString(R.string.error_network)) : activity.getString(R.string.error_network);
            UIHelper.showToastAsCenter(activity, msg);
            onRequestOver(1000);
        }
    }

    private void handleRegisterResponse(int status, JSONObject obj) {
        if (obj != null && obj.optInt("code", -1) == 5) {
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                // expireIn is passed to setExpiresOn as received, while reExpireIn is treated as
                // seconds and made absolute. For reExpireIn 3600 the refresh expiry is now plus
                // 3,600,000 ms. A missing field gives 0, which makes the refresh expiry the
                // current time.
                OAuthToken tbToken = new OAuthToken();
                tbToken.accessToken = data.optString("accessToken");
                tbToken.setExpiresOn(data.optLong("expireIn"));
                tbToken.refreshToken = data.optString("refreshToken");
                tbToken.setRefreshExpiresOn(System.currentTimeMillis() + data.optLong("reExpireIn") * 1000);
                tbToken.aliId = data.optString("memberId");
                tbToken.username = data.optString("username");
                tbToken.type = OAuthToken.TYPE_TAOBAO;
                // The token is stored before the profile request so that handleGetProfileResponse
                // can find it by type.
                OAuthTokenStore.getInstance().setToken(tbToken);
                // Registration is not reported yet; the callback fires only after the profile
                // reply arrives.
                remoteApi.sendGetProfile(handler, FLAG_GET_PROFILE, 0);
            } else {
                onRequestOver(1000);
            }
        } else {
            String msg = obj != null ? obj.optString("message", activity.getString(R.string.error_network)) : activity.getString(R.string.error_network);
            UIHelper.showToastAsCenter(activity, msg);
            onRequestOver(1000);
        }
    }

    private void handleRegisterByAuthResponse(int status, JSONObject obj) {
        if (obj != null && obj.optInt("code", -1) == 5) {
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                OAuthToken tbToken = new OAuthToken();
                tbToken.accessToken = data.optString("accessToken");
                tbToken.setExpiresOn(data.optLong("expireIn"));
                tbToken.refreshToken = data.optString("refreshToken");
                tbToken.setRefreshExpiresOn(System.currentTimeMillis() + data.optLong("reExpireIn") * 1000);
                tbToken.aliId = data.optString("memberId");
                tbToken.username = data.optString("username");
                tbToken.type = OAuthToken.TYPE_TAOBAO;
                // The token is attached through attachServantToken instead of setToken, and then
                // the same profile request follows.
                OAuthTokenStore.getInstance().attachServantToken(tbToken);
                remoteApi.sendGetProfile(handler, FLAG_GET_PROFILE, 0);
            } else {
                onRequestOver(1000);
            }
        } else {
            String msg = obj != null ? obj.optString("message", activity.getString(R.string.error_network)) : activity.getString(R.string.error_network);
            UIHelper.showToastAsCenter(activity, msg);
            onRequestOver(1000);
        }
    }

    private void handleGetProfileResponse(int status, JSONObject obj) {
        // Status 130 with a body, plus a stored token of this type, reports 0. Any other outcome
        // reports RESP_REGISTER_ACCOUNT_SUCCESS, meaning the account exists but login was not
        // completed.
        if (status == 130 && obj != null) {
            String mobile = obj.optString("mobile");
            String nickName = obj.optString("nickName");
            final OAuthToken token = OAuthTokenStore.getInstance().findTokenByType(OAuthToken.TYPE_TAOBAO);
            if (token != null) {
                // Phone and nickname are copied only when both pass the isEmpty and isNull checks;
                // the result is still 0 if they are not copied.
                if (!StringUtil.isEmpty(mobile) && !StringUtil.isNull(mobile) && !StringUtil.isEmpty(nickName) && !StringUtil.isNull(nickName)) {
                    token.phoneNumber = mobile;
                    token.nickName = nickName;
                    // If the master token has this type, the updated token is stored through
                    // setToken; otherwise it is attached again as a servant token.
                    if (OAuthTokenStore.getInstance().getMasterToken().type == token.type) {
                        storeToken(token);
                    } else {
                        OAuthTokenStore.getInstance().attachServantToken(token);
                    }
                }
                onRequestOver(0);
            } else {
                onRequestOver(RESP_REGISTER_ACCOUNT_SUCCESS);
            }
        } else {
            onRequestOver(RESP_REGISTER_ACCOUNT_SUCCESS);
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHidedIdentityName() {
        return hidedIdentity;
    }

    private void storeToken(OAuthToken token) {
        OAuthTokenStore.getInstance().setToken(token);
    }
}
