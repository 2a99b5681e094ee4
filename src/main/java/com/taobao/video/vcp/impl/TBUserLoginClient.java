/*
 * Logs a user in against a remote API and records the session in the shared TBVcpConfig singleton.
 * The single client is built lazily by getInstance, and its constructor sets up TaoSDK,
 * ApiRequestMgr and TaoApiRequest once, with the app id, secret and ttid. Each login first fetches
 * a token and public key for the username. It then sends, as blocking calls, the username, the
 * RSA-encrypted password, an optional check code and a hex token built from the app key and
 * secret. On success the user id, ecode and sid go into TBVcpConfig. When a check code is
 * demanded, its id and URL are kept in checkCode, which loginRefreshCheckCode can replace and
 * logout clears.
 */
package com.taobao.video.vcp.impl;

import android.content.Context;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.IEcodeProvider;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.util.StringUtils;
import android.taobao.common.TaoSDK;
import android.taobao.util.RSAUtil;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.video.TBVcpConfig;
import com.taobao.video.util.ErrorUtil;
import com.taobao.video.util.RSAUtils;
import com.taobao.video.vcp.UserLoginClient;
import com.taobao.video.vcp.impl.login.CheckCodeGetRequest;
import com.taobao.video.vcp.impl.login.CheckCodeGetResponse;
import com.taobao.video.vcp.impl.login.TokenGetRequest;
import com.taobao.video.vcp.impl.login.TokenGetResponse;
import com.taobao.video.vcp.impl.login.UserLoginRequest;
import com.taobao.video.vcp.impl.login.UserLoginResponse;

import java.security.interfaces.RSAPublicKey;

public class TBUserLoginClient implements UserLoginClient {
    /**
     * Shared client. Later getInstance calls return it and ignore their arguments, until release
     * sets it back to null.
     */
    private static UserLoginClient instance;
    /**
     * The latest check code from the server, read by getCheckCode. It is null after release or
     * logout, until a login reply or a refresh fills it again.
     */
    private TBLoginCheckCode checkCode;
    private String mtopDomain;
    private long appKey;
    private String mAppSecret;

    static {
        ReportUtil.by(-1056290369);
        ReportUtil.by(532894358);
    }

    /**
     * Private, so instances come only from getInstance. The domain is read from TBVcpConfig before
     * TaoSDK.init, which receives it.
     */
    private TBUserLoginClient(Context context, long appId, String appSecret, String ttid) {
        this.checkCode = new TBLoginCheckCode();
        this.mtopDomain = TBVcpConfig.getInstance().getApiUrl();

        //初始化mtop
        TaoSDK.init(context, "" + appId, appSecret, mtopDomain, ttid, new IEcodeProvider() {
            @Override
            public String getEcode() {
                return "";
            }
        });
        // Every request in this class goes through ApiRequestMgr.getInstance().syncConnect, and
        // that manager is initialised here, after TaoSDK.
        ApiRequestMgr.getInstance().init(context);
        TaoApiRequest.init(context);
        this.appKey = appId;
        this.mAppSecret = appSecret;
    }

    /**
     * The arguments are used only on the first call, or on the first call after release. Any other
     * call returns the existing client unchanged.
     */
    public static UserLoginClient getInstance(Context applicationcContext, long appId, String appSecret, String ttid) {
        if (null == instance) {
            instance = new TBUserLoginClient(applicationcContext, appId, appSecret, ttid);
        }
        return instance;
    }

    @Override
    public void release() {
        // Clears the static instance and this object's fields. TBVcpConfig's user id, ecode and
        // sid are left in place; logout is what clears those.
        instance = null;
        appKey = 0;
        mAppSecret = null;
        mtopDomain = null;
        checkCode = null;
    }

    @Override
    @Deprecated
    public ApiResult loginWithResult(String username, String password) {
        // Sends no check code, because doLogin adds one only when both the id and the code are
        // non-empty.
        return doLogin(username, password, "", "");
    }

    @Override
    public int login(String username, String password) {
        ApiResult apiResult = loginWithResult(username, password);
        // Stays -1 when doLogin returns null, which happens when the token reply carries no data.
        int errCode = -1;
        if (null != apiResult) {
            String errorCode = apiResult.errCode;
            errCode = ErrorUtil.parseErrorCode(errorCode);
            // When the parsed code is 7, the reply's result is read for a check code id and URL.
            // They are copied into checkCode, which is first recreated if release or logout left
            // it null, so getCheckCode can hand them to the caller.
            if (errCode == 7) {
                UserLoginResponse loginResponse = (UserLoginResponse) apiResult.data;
                if (checkCode == null) {
                    checkCode = new TBLoginCheckCode();
                }
                checkCode.setCheckCodeId(loginResponse.getResult().getCheckCodeId());
                checkCode.setCheckCodeUrl(loginResponse.getResult().getCheckCodeUrl());
            } else if (errCode == 0) {
                UserLoginResponse userLoginResponse = (UserLoginResponse) apiResult.data;
                TBVcpConfig.getInstance().setUserId(userLoginResponse.getResult().getUserId());
                TBVcpConfig.getInstance().setEcode(userLoginResponse.getResult().getEcode());
                TBVcpConfig.getInstance().setSid(userLoginResponse.getResult().getSid());
            }
        }
        return errCode;
    }

    @Override
    public int login(String username, String password, String checkCodeId, String checkCode) {
        ApiResult apiResult = loginByCheckCodeWithResult(username, password, checkCodeId, checkCode);
        int errCode;
        if (null == apiResult) {
            // A null result, from a token reply with no data, is reported here as 200, whereas the
            // two-argument login reports it as -1.
            errCode = 200;
        } else {
            errCode = ErrorUtil.parseErrorCode(apiResult.errCode);
        }
        // Only success is handled. Any other code, including 7, leaves checkCode as it was.
        if (errCode == 0) {
            UserLoginResponse userLoginResponse = (UserLoginResponse) apiResult.data;
            TBVcpConfig.getInstance().setUserId(userLoginResponse.getResult().getUserId());
            TBVcpConfig.getInstance().setEcode(userLoginResponse.getResult().getEcode());
            TBVcpConfig.getInstance().setSid(userLoginResponse.getResult().getSid());
        }
        return errCode;
    }

    @Deprecated
    @Override
    public ApiResult loginByCheckCodeWithResult(String username, String password, String checkCodeId, String checkCode) {
        return doLogin(username, password, checkCodeId, checkCode);
    }

    /**
     * Renders each byte as two uppercase hex digits, padding single digits with a leading zero.
     * For example, the bytes 0x0A and 0xFF give "0AFF".
     */
    private static String byteToHexString(byte[] b) {
        StringBuffer hs = new StringBuffer();
        String tmp = null;
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255. toHexString then yields
            // "ff" rather than the sign-extended "ffffffff".
            tmp = (Integer.toHexString(b[n] & 0xFF));

            if (tmp.length() == 1)
                hs.append("0");
            hs.append(tmp.toUpperCase());
        }

        return hs.toString();
    }


    /**
     * A blocking call that sends the username as the key. It returns the raw ApiResult, whose data
     * doLogin casts to TokenGetResponse.
     */
    private ApiResult requestToken(String username) {
        TokenGetRequest tokenRequest = new TokenGetRequest();
        tokenRequest.setKey(username);
        MTOPConnectorHelper connector = new MTOPConnectorHelper(TokenGetResponse.class, mtopDomain);
        connector.setInputObj(tokenRequest);
        Object object = ApiRequestMgr.getInstance().syncConnect(connector, null);
        ApiResult apiResult = (ApiResult) object;
        return apiResult;
    }

    private ApiResult doLogin(String username, String password, String checkCodeId, String checkCode) {

        // The token step has to come first, because its reply supplies both the token and the
        // public key that the login request needs.
        ApiResult apiResult = requestToken(username);
        TokenGetResponse tokenGetResponse = (TokenGetResponse) apiResult.data;
        // Missing token data ends the attempt with null. The two login methods then turn this into
        // -1 or 200.
        if (tokenGetResponse == null) return null;
        UserLoginRequest request = new UserLoginRequest();
        request.setToken(tokenGetResponse.getResult().getToken());
        request.setAppKey("" + appKey);
        // The public key from the token reply encrypts the password. The ciphertext is turned into
        // a String and lowercased before it is set on the request.
        RSAPublicKey rsaPublicKey = RSAUtil.generateRSAPublicKey(tokenGetResponse.getResult().getPubKey());
        try {
            request.setPassword(new String(RSAUtils.encrypt(password, rsaPublicKey)).toLowerCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setUsername(username);
        // The check code pair is attached only when both values are non-empty, so a call that
        // supplies just one of them is sent as a plain login.
        if (!StringUtils.isEmpty(checkCode) && !StringUtils.isEmpty(checkCodeId)) {
            request.setCheckCode(checkCode);
            request.setCheckCodeId(checkCodeId);
        }
        try {
            // Built in two rounds. First comes the app key's digits, then the secret's GBK bytes
            // in hex, then the username and a fixed suffix. That whole string's GBK bytes are then
            // hex-encoded again. For example, app key 12 and secret "ab" give "12" + "6162" +
            // username + suffix before the second encoding.
            String s = appKey + byteToHexString(mAppSecret.getBytes("GBK"))
                    + username + "ddd";
            request.setTopToken(byteToHexString(s.getBytes("GBK")));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Blocking send of the finished request. The ApiResult is returned unparsed, so each
        // caller maps errCode itself.
        MTOPConnectorHelper connector = new MTOPConnectorHelper(UserLoginResponse.class, mtopDomain);
        connector.setInputObj(request);
        Object object = ApiRequestMgr.getInstance().syncConnect(connector, null);
        return (ApiResult) object;
    }

    /**
     * Returns the stored object, not a copy. It is null until a login reply with code 7 or a
     * successful refresh, and again after logout or release.
     */
    @Override
    public TBLoginCheckCode getCheckCode() {
        return checkCode;
    }

    @Override
    public void logout() {
        // Clears the local check code and the shared session values. The singleton and its app key
        // and secret are kept, so a new login can follow.
        checkCode = null;
        TBVcpConfig.getInstance().setUserId(null);
        TBVcpConfig.getInstance().setEcode(null);
        TBVcpConfig.getInstance().setSid(null);
    }

    @Override
    public int loginRefreshCheckCode() {
        // Requests a fresh check code with an empty request. On success its id and URL replace the
        // stored ones, and the parsed code is returned in every case.
        CheckCodeGetRequest mRequest = new CheckCodeGetRequest();
        MTOPConnectorHelper connector = new MTOPConnectorHelper(CheckCodeGetResponse.class, mtopDomain);
        connector.setInputObj(mRequest);
        Object object = ApiRequestMgr.getInstance().syncConnect(connector, null);
        ApiResult apiResult = (ApiResult) object;
        int errCode = ErrorUtil.parseErrorCode(apiResult.errCode);
        if (errCode == 0) {
            CheckCodeGetResponse checkCodeGetResponse = (CheckCodeGetResponse) apiResult.data;
            if (checkCode == null) {
                checkCode = new TBLoginCheckCode();
            }
            checkCode.setCheckCodeId(checkCodeGetResponse.getResult().getCheckCodeId());
            checkCode.setCheckCodeUrl(checkCodeGetResponse.getResult().getCheckCodeUrl());
        }
        return errCode;
    }
}
