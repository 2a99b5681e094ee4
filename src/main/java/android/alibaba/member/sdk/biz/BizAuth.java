/*
 * Keeps the signed-in user's AccessToken as a process-wide singleton, held in mToken and stored as
 * JSON through the security persist tool under _TOKEN_KEY. initAccessToken loads the stored token.
 * getAccessToken checks its age on every read, refreshing it past 80% of its lifetime and clearing
 * it when a refresh fails after full expiry. Password sign-in replaces and stores the token, or
 * throws ServerStatusException built from the server's error fields. The QR auto sign-in calls
 * read the token through getAccessToken and so may trigger a refresh first. Refresh and the age
 * check synchronize on the instance.
 */
package android.alibaba.member.sdk.biz;

import android.alibaba.member.sdk.api.ApiMember;
import android.alibaba.member.sdk.api.ApiMember_ApiWorker;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.member.sdk.pojo.ServerStatusExceptionMessage;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.JsonMapper;

/**
 * 授权相关业务
 *
 */
public class BizAuth {

    /**
     * Storage key shared by saveToken, readToken and clearAccessToken.
     */
    public final static String _TOKEN_KEY = "_key_access_token_";

    private static BizAuth sInstance = null;
    /**
     * Volatile, so readers outside the synchronized blocks, such as onMemberAskAccessToken and
     * trackRefreshTokenFailed, see the latest assignment.
     */
    private volatile AccessToken mToken;//包含refreshToken的相关信息
    private ApiMember mApiMember = new ApiMember_ApiWorker();

    /**
     * Created lazily under the class lock, so concurrent first calls get a single instance.
     */
    public static synchronized BizAuth getInstance() {
        if (sInstance == null) {
            sInstance = new BizAuth();
        }
        return sInstance;
    }

    private BizAuth() {
    }

    //初始化Token，访问Cache获取。如果过期，将调用刷新接口refreshAccessToken()。
    public void initAccessToken() {
        //read access token from cache;
        mToken = readToken();
        // Runs the age check right after loading, so an old stored token is refreshed or cleared
        // before first use.
        checkTokenAvailable();
    }

    public AccessToken getAccessToken() {
        // Can block on a network refresh, and returns null when no token is stored or the check
        // has just cleared it.
        checkTokenAvailable();
        return mToken;
    }

    /**
     * 请求登录Token。失败时会抛出异常。
     * 重要：該方法會阻塞當前綫程。
     *
     * @param accountName 国际站会员名
     * @param password    会员名对应密码
     * @param needVerify  是否解决验证码，true:解决。
     */
    public AccessToken onMemberAskAccessToken(String accountName, String password, boolean needVerify)
            throws InvokeException, ServerStatusException {
        // Passes null code and key, which selects the plain endpoint in the overload below.
        return onMemberAskAccessToken(accountName, password, needVerify, null, null);
    }

    /**
     * 1、此方法會阻塞當前綫程。
     * <p/>
     * 2、驗證碼與驗證Key都不爲空時，使用驗證碼接口請求Token。
     * <p/>
     * 失敗時會拋出異常。
     *
     * @param accountName 國際站會員名
     * @param password    會員名對應密碼
     * @param needVerify  是否解決驗證碼，true:解決。
     * @param verifyCode  驗證碼 .由需要校驗時返回
     * @param verifyKey   .由需要校驗時返回
     */
    public AccessToken onMemberAskAccessToken(String accountName, String password, boolean needVerify, String verifyCode, String verifyKey)
            throws InvokeException, ServerStatusException {
        AccessToken token = null;
        //1.服务端认证
        if (!TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(verifyKey)) {
            // The verify-code endpoint is used only when both code and key are non-empty; if
            // either one is missing, the plain endpoint is called.
            token = mApiMember.onMemberAskAccessTokenByVerifyCode(accountName, password, needVerify,
                    AppApiConfig._APP_KEY_PROXY_SET, verifyCode, verifyKey);
        } else {
            token = mApiMember.onMemberAskAccessToken(accountName, password, needVerify,
                    AppApiConfig._APP_KEY_PROXY_SET);
        }
        //认证错误抛出异常给外面捕获
        if (token != null && TextUtils.isEmpty(token.accessToken)) {
            // Stays 0 when error_code is empty or not an integer: "abc" fails parseInt, the trace
            // is printed and 0 is used.
            int responseCode = 0;
            if (!TextUtils.isEmpty(token.error_code)) {
                try {
                    responseCode = Integer.parseInt(token.error_code);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Only the three error fields are copied, and they are serialized to JSON as the
            // exception message. If serialization fails, the message is an empty string.
            ServerStatusExceptionMessage errorMessage = new ServerStatusExceptionMessage();
            errorMessage.error_code = token.error_code;
            errorMessage.exception = token.exception;
            errorMessage.error_message = token.error_message;

            String errorMessageJason = "";
            try {
                errorMessageJason = JsonMapper.getJsonString(errorMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Thrown before the save step, so a failed sign-in leaves the current mToken and the
            // stored copy unchanged.
            throw new ServerStatusException(responseCode, errorMessageJason);
        }

        //2.保存結果
        if (token != null && !TextUtils.isEmpty(token.accessToken)) {
            // Only a token with an accessToken replaces mToken and is written to storage. A null
            // result from the API is returned as null with no state change.
            mToken = token;
            saveToken(mToken);
        }

        return token;
    }


    /**
     * 强制刷新Token
     */
    public synchronized boolean forceRefreshToken() {
        // Both this method and refreshAccessToken lock on this; Java locks are reentrant, so the
        // nested lock does not deadlock.
        return refreshAccessToken();
    }


    /**
     * 刷新Token
     */
    private boolean refreshAccessToken() {
        // Stays false when mToken is null, in which case no network call is made.
        boolean isSuccessRefreshToken = false;
        AccessToken refreshToken = null;

        //1.防止並發
        synchronized (this) {
            //2.执行刷新操作
            if (mToken != null) {
                // Uses the stored refresh token; the response supplies only a new access token and
                // its timeout.
                String token = mToken.refreshToken;
                try {
                    // Every exception type is reported through trackRefreshTokenFailed and leaves
                    // refreshToken null, which counts as a failure below.
                    refreshToken = mApiMember.onMemberRefreshAccessToken(token, true, AppApiConfig._APP_KEY_PROXY_SET);
                } catch (InvokeException e) {
                    e.printStackTrace();
                    trackRefreshTokenFailed(e.getMessage(), null, e);
                } catch (ServerStatusException e) {
                    e.printStackTrace();
                    trackRefreshTokenFailed(e.getMessage(), null, e);
                } catch (Exception e) {
                    e.printStackTrace();
                    trackRefreshTokenFailed(e.getMessage(), null, e);
                }

                // A response without an accessToken is serialized and reported together with
                // whether the refresh token sent was empty or present.
                if (refreshToken != null &&
                        TextUtils.isEmpty(refreshToken.accessToken)) {
                    try {
                        String errorMessage = JsonMapper.getJsonString(refreshToken);
                        String refreshTokenInfor = "refreshToken: " + (TextUtils.isEmpty(token) ? "empty" : "present");
                        Exception e = new Exception("refresh token failed");
                        trackRefreshTokenFailed(errorMessage, refreshTokenInfor, e);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //3.刷新操作失败
                if (refreshToken == null ||
                        TextUtils.isEmpty(refreshToken.accessToken)) {
                    isSuccessRefreshToken = false;
                } else {//刷新成功，更新内存中的Token以及缓存
                    // Updates the existing object in place, keeping its refreshToken and other
                    // fields. Resetting authorizedTimeLocal to now restarts the age window that
                    // checkTokenAvailable uses.
                    mToken.accessToken = refreshToken.accessToken;
                    mToken.accessTokenTimeout = refreshToken.accessTokenTimeout;
                    mToken.authorizedTimeLocal = System.currentTimeMillis();
                    saveToken(mToken);
                    isSuccessRefreshToken = true;
                }
            }
        }
        return isSuccessRefreshToken;
    }


    /**
     * 清除accessToken相关登录数据
     */
    public void clearAccessToken() {
        // Removes the stored copy first, then the in-memory token, so a later readToken finds
        // nothing.
        android.alibaba.support.security.SecurityManager.getInstance().createSecurityPersistTool()
                .remove(_TOKEN_KEY);
        mToken = null;
    }


    /**
     * 验证Token是否有效。无效时刷新Token。
     * <p/>
     * 1.Token有效判断依据，Token时间戳+Token失效时长(秒)>当前时间;
     */
    private void checkTokenAvailable() {
        // Holding this lock while refreshing means concurrent readers wait rather than refresh
        // twice.
        synchronized (this) {
            //1.如果登錄信息爲空，返回
            if (mToken == null) {
                return;
            }

            //2.未超過失效時長的80%時，不需要刷新。
            if (mToken.authorizedTimeLocal + mToken.accessTokenTimeout * 800L > System.currentTimeMillis()) {
                return;
            }

            //3.刷新Token；刷新失敗且已超過失效時長時，清除登錄數據。
            boolean isSuccessRefreshToken = refreshAccessToken();
            // After a successful refresh authorizedTimeLocal is now, so the token is kept.
            if (isSuccessRefreshToken) {
                return;
            }

            // True while the full lifetime has not yet passed. With a timeout of 3600 and a failed
            // refresh, a token 50 minutes old is kept and one 61 minutes old is cleared.
            boolean isTokenTimeOut = mToken.authorizedTimeLocal + mToken.accessTokenTimeout * 1000L > System.currentTimeMillis();
            if (!isTokenTimeOut) {
                clearAccessToken();
            }
        }
    }

    /**
     * 保存登录数据
     *
     * @param token
     */
    private void saveToken(AccessToken token) {
        // A null token is ignored, and serialization or storage errors are only printed, so the
        // in-memory token can differ from the stored one.
        try {
            if (token != null) {
                String authorizeJson = JsonMapper.getJsonString(token);
                android.alibaba.support.security.SecurityManager.getInstance().createSecurityPersistTool()
                        .putString(_TOKEN_KEY, authorizeJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取登录数据
     */
    private AccessToken readToken() {
        // Returns null when nothing is stored or the JSON cannot be parsed into AccessToken.
        String tokenJson = android.alibaba.support.security.SecurityManager.getInstance().createSecurityPersistTool()
                .getString(_TOKEN_KEY, null);
        if (tokenJson != null) {
            try {
                return JsonMapper.json2pojo(tokenJson, AccessToken.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Reports a refresh failure with the token's details. The expiry time is absolute epoch
     * milliseconds, and mobileNo is an empty string when a token exists and null otherwise.
     */
    private void trackRefreshTokenFailed(String errorMessage, String refreshTokenInfor, Exception e) {
        String localSessionExpiredTime = null;
        String accessTokenTimeOut = null;
        String mobileNo = null;
        String resourceOwnerId = null;

        if (mToken != null) {
            localSessionExpiredTime = String.valueOf(mToken.authorizedTimeLocal + mToken.accessTokenTimeout * 1000L);
            accessTokenTimeOut = String.valueOf(mToken.accessTokenTimeout);
            mobileNo = "";
            resourceOwnerId = mToken.resourceOwnerId;
        }

        AliMonitorConfig.refreshAccessTokenFailed(errorMessage, refreshTokenInfor, e, localSessionExpiredTime, accessTokenTimeOut, mobileNo, resourceOwnerId);
    }


    /*****
     * 自动登录内容
     *****/
    //自动登录，和Web端交互的接口
    //1、扫描了二维码
    public AutoSignInResult notifyAutoSignInCode(String code) throws InvokeException, ServerStatusException {
        // getAccessToken may refresh or clear the token first. Without a token, null is returned
        // and no request is sent.
        AccessToken accessToken = getAccessToken();
        if (accessToken == null) {
            return null;
        }

        // The scanned code is sent with the current access token, the fixed "icbu" value and the
        // proxy app key. The confirm and cancel calls below send the same values.
        return mApiMember.onAutoSignInScanQrCode(accessToken.accessToken, code, "icbu", AppApiConfig._APP_KEY_PROXY_SET);
    }

    //2、确定登录
    public AutoSignInResult confirmAutoSignInCode(String code) throws InvokeException, ServerStatusException {
        AccessToken accessToken = getAccessToken();
        if (accessToken == null) {
            return null;
        }

        // Same token handling as the scan step: null without a token, otherwise the confirm
        // endpoint is called.
        return mApiMember.onAutoSignInConfirmQrCode(accessToken.accessToken, code, "icbu", AppApiConfig._APP_KEY_PROXY_SET);
    }

    //3、取消登录
    public AutoSignInResult cancelAutoSignInCode(String code) throws InvokeException, ServerStatusException {
        AccessToken accessToken = getAccessToken();
        if (accessToken == null) {
            return null;
        }

        // Same token handling as the scan step, calling the cancel endpoint.
        return mApiMember.onAutoSignInCancelQrCode(accessToken.accessToken, code, "icbu", AppApiConfig._APP_KEY_PROXY_SET);
    }


}
