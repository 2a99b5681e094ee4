/*
 * Shared pipeline for encrypting and decrypting text for a Weex page instance with LinkCrypto.
 * crypto() reads spaceId, appKey and app version from the instance's user-track parameters.
 * callCrypto() then finds the account and plugin, gets a TOP user session (requesting and saving a
 * token when the stored one is empty), builds a JSON context and hands LinkCrypto to the
 * subclass's CryptoCaller. Successful results go into QNSecKVCache under a key from cacheKey(),
 * and subclasses read that cache through tryObtainFromCache() before they start background work.
 * Each crypto() call ends in one onSuccess or onError call and returns a CryptoResult holding
 * either the output or an error text.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginAuthorizeManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginClient;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.network.net.client.TopAndroidClientManager;
import com.alibaba.icbu.alisupplier.network.net.client.TopClient;
import com.alibaba.icbu.alisupplier.utils.DESUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.linkcrypto.ILinkCrypto;
import com.alibaba.wireless.security.open.linkcrypto.LinkCrypto;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.auth.AccessToken;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

public abstract class QNSecTextCryptoBase {

    private String mTAG = "QNSecTextCryptoBase";

    protected String wxInstanceId;

    /**
     * Outcome of one crypto() call: errorCode 0 means success, and each negative code names the
     * step that failed.
     */
    protected static class CryptoResult {
        static final int ERR_UNKNOWN = -100;
        static final int ERR_NOT_FOUND_WXINSTANCE = -101;
        static final int ERR_NO_USERID_OR_APPKEY = -102;
        static final int ERR_USERID_OR_APPKEY_IS_EMPTY = -103;
        static final int ERR_NOT_FOUNT_ACCOUNT = -104;
        static final int ERR_NOT_FOUNT_PLUGIN = -105;
        static final int ERR_ILINKCRYPTO_INIT_FAILED = -106;
        static final int ERR_PROC_FAILED = -107;
        static final int ERR_NO_USER_SESSION = -108;

        /**
         * Holds the output on success; on failure crypto() replaces it with an error text.
         */
        String result;
        int errorCode = 0;
        String msg;
        String appKey;
        String appVersion;
        // 加解密耗时, -1代表失败, >=0代表成功
        long encryptDecryptTime = -1;
    }

    /**
     * Subclasses supply this to pick the LinkCrypto operation. callCrypto() invokes call() with
     * the combined session key and the JSON context, and crypto() then invokes onSuccess or
     * onError once.
     */
    protected static interface CryptoCaller {
        String call(ILinkCrypto iLinkCrypto, String sessionKey, String input, String codeFormat, int key, String context) throws SecException;

        void onSuccess(CryptoResult ret);
        void onError(CryptoResult ret);
    }

    public QNSecTextCryptoBase(String wxInstanceId) {
        this.wxInstanceId = wxInstanceId;
    }

    protected Context getContext() {
        return AppContext.getInstance().getContext();
    }

    /**
     * Returns null on a miss, and a blank cached value also counts as a miss. The same cache
     * serves both directions, so the text is plain text for encoding and cipher text for decoding.
     */
    protected String tryObtainFromCache(String encryptText, EncryptParameter encryptParameter) {
        String decryptedText = QNSecKVCache.getInstance().get(cacheKey(encryptText, encryptParameter));

        if (StringUtils.isNotBlank(decryptedText)) {
            //hit the cache !
            if (DebugController.isEnable(DebugKey.QAP_DEBUG)) {
                IWBLogUtils.d(mTAG, "tryObtainFromCache() hit cache : " + encryptText);
            }
            return decryptedText;
        }
        return null;
    }

    /**
     * The result is made with the account's session, the app and the encryption parameters, so
     * each of them is part of the cache key beside the text.
     */
    private String cacheKey(String text, EncryptParameter encryptParameter) {
        // Example: spaceId s1, appKey k1, format f, key type 1 and text abc give s1&k1&f&1&abc. If
        // the instance or its parameters are gone, both ids become the string null.
        WXSDKInstance wxsdkInstance = WXSDKManager.getInstance().getSDKInstance(wxInstanceId);
        Map<String, Serializable> userTrackParams = wxsdkInstance == null ? null : wxsdkInstance.getUserTrackParams();
        Object spaceId = userTrackParams == null ? null : userTrackParams.get("spaceId");
        Object appKey = userTrackParams == null ? null : userTrackParams.get("appKey");
        return spaceId + "&" + appKey + "&" + encryptParameter.getEncryptFormat() + "&" + encryptParameter.getEncryptSeckeyType() + "&" + text;
    }

    protected CryptoResult crypto(String input, EncryptParameter encryptParameter, IAccountBehalf accountManager, ConfigManager configManager, TopClient topClient,
                               CryptoCaller cryptoCaller) {
        // Starts with errorCode 0, and each failed check below sets its own code.
        CryptoResult ret = new CryptoResult();
        try {
            WXSDKInstance wxsdkInstance = WXSDKManager.getInstance().getSDKInstance(wxInstanceId);

            if (wxsdkInstance != null) {
                Map<String, Serializable> userTrackParams = wxsdkInstance.getUserTrackParams();
                // Both keys must be present; a key that is present but blank is caught below with
                // a different code.
                if (userTrackParams.containsKey("appKey") && userTrackParams.containsKey("spaceId")) {
                    // A non-String value throws ClassCastException, which the catch below turns
                    // into ERR_UNKNOWN with the exception message.
                    String spaceIdString = (String)userTrackParams.get("spaceId");
                    String appKeyString = (String)userTrackParams.get("appKey");
                    String appVersionString = (String)userTrackParams.get("qapAppVersion");

                    ret.appKey = appKeyString;
                    ret.appVersion = appVersionString;

                    if (StringUtils.isBlank(spaceIdString) || StringUtils.isBlank(appKeyString)) {
                        ret.errorCode = CryptoResult.ERR_USERID_OR_APPKEY_IS_EMPTY;
                    } else {
                        // callCrypto() returns a fresh CryptoResult, so appKey and appVersion are
                        // set on it again for the monitoring callbacks.
                        ret = callCrypto(spaceIdString, appKeyString, input, encryptParameter, accountManager, topClient, cryptoCaller,  configManager.getEnvironment());
                        ret.appKey = appKeyString;
                        ret.appVersion = appVersionString;
                    }
                }
                else {
                    ret.errorCode = CryptoResult.ERR_NO_USERID_OR_APPKEY;
                }
            }
            else {
                ret.errorCode = CryptoResult.ERR_NOT_FOUND_WXINSTANCE;
            }
        }
        catch (Exception e) {
            LogUtil.e(mTAG, "crypto() failed!", e);
            ret.errorCode = CryptoResult.ERR_UNKNOWN;
            ret.msg = e.getMessage();
        }

        if (ret == null) {
            ret = new CryptoResult();
            ret.errorCode = CryptoResult.ERR_UNKNOWN;
        }

        // Example: code -107 with msg "12  bad" gives "Error: (-107)12  bad"; without a msg the
        // result is just "Error: (-107)".
        if (ret.errorCode != 0) {
            ret.result = "Error: (" + ret.errorCode + ")";
            if (ret.msg != null) {
                ret.result += ret.msg;
            }

            // Both callbacks run on the thread that called crypto(), before it returns.
            cryptoCaller.onError(ret);
        } else {
            cryptoCaller.onSuccess(ret);
        }
        return ret;
    }

    private CryptoResult callCrypto(String spaceIdString, String appKeyString, String input, EncryptParameter encryptParameter,
                                    IAccountBehalf accountManager,
                                    TopClient topClient,
                                    CryptoCaller cryptoCaller,
                                    ConfigManager.Environment environment) {
        CryptoResult ret = new CryptoResult();

        // The appKey serves as the plugin lookup key and as the first part of the LinkCrypto
        // session key.
        final String sessionKey = appKeyString;
        IAccount account = accountManager.getAccount(spaceIdString);

        if (account == null) {
            ret.errorCode = CryptoResult.ERR_NOT_FOUNT_ACCOUNT;
            return ret;
        }
        final long userId = account.getUserId();
        Plugin plugin = PluginRepository.getInstance().queryPluginByAppkey(userId, sessionKey);
        if (plugin == null) {
            ret.errorCode = CryptoResult.ERR_NOT_FOUNT_PLUGIN;
            return ret;
        }

        try {
            String appRN = plugin.getAppLastrn();
            String appSecret = plugin.getAppSec();

            // May request and save a new access token when the stored one has an empty value.
            String topUserSession = getTopUserSession(userId, sessionKey, plugin, account);

            // Only key type 1 requires a TOP session; other types go on and put the blank session
            // into the context.
            if (encryptParameter.getEncryptSeckeyType() == 1 && StringUtils.isBlank(topUserSession)) {
                //sec key 为 topsession
                ret.errorCode = CryptoResult.ERR_NO_USER_SESSION;
                return ret;
            }

            String jdyUsession = account.getJdyUsession();

            final String topContext = getTopContext(userId, sessionKey, appRN, appSecret, topUserSession, jdyUsession, topClient, encryptParameter.getEncryptSeckeyType());

            if (topContext == null) {
                ret.errorCode = CryptoResult.ERR_PROC_FAILED;
                return ret;
            }

            // Timing starts here, so encryptDecryptTime covers LinkCrypto setup and the call, but
            // not the account, plugin or token lookups.
            final long startTime = System.currentTimeMillis();

            // LinkCrypto server mode: 0 online, 1 prerelease, 2 daily
            int serverModel = 0;

            if (environment != null) {
                // Any other environment keeps mode 0.
                switch (environment) {
                    case DAILY:
                        serverModel = 2;
                        break;
                    case PRERELEASE:
                        serverModel = 1;
                        break;
                }
            }

            LinkCrypto linkCrypto = LinkCrypto.getInstance(getContext(), null, serverModel);

            if (linkCrypto == null) {
                LogUtil.e(mTAG, "LinkCrypto init failed with null !!!");
                ret.errorCode = CryptoResult.ERR_ILINKCRYPTO_INIT_FAILED;
                return ret;
            }

            // The session key is appKey and jdyUsession joined by &; for example, k1 and u9 give
            // k1&u9.
            String result = cryptoCaller.call(linkCrypto, String.format("%1$s&%2$s", sessionKey, jdyUsession), input, encryptParameter.getEncryptFormat(), 1, topContext);

            // Only non-null results are cached, under the input text, so a later call with the
            // same text and page finds it through tryObtainFromCache().
            if (result != null) {
                ret.result = result;
                QNSecKVCache.getInstance().put(cacheKey(input, encryptParameter), result);
                ret.encryptDecryptTime = System.currentTimeMillis() - startTime;
            }
            else {
                ret.errorCode = CryptoResult.ERR_PROC_FAILED;
            }
        } catch (SecException secException) {
            LogUtil.e(mTAG, "crypto failed： " + secException.getErrorCode(), secException);
            ret.errorCode = CryptoResult.ERR_PROC_FAILED;
            // msg is the SecException code, followed by two spaces and the exception message when
            // there is one.
            ret.msg = String.valueOf(secException.getErrorCode());
            if (secException.getMessage() != null) {
                ret.msg += "  " + secException.getMessage();
            }
        }

        return ret;
    }

    /**
     * Reads the stored token for the plugin's TOP client. When its value is empty, it requests a
     * new token and saves it, and a failed save is only logged while the new value is still
     * returned. If the request returns null, the empty value is returned.
     */
    protected String getTopUserSession(long userId, String sessionKey, Plugin plugin, IAccount account) {
        String topUserSession;
        TopAndroidClient topAndroidClient = PluginClient.getPluginTopAndroidClient(userId, sessionKey);
        AccessToken accessToken = TopAndroidClientManager.getInstance().getAccessToken(userId, topAndroidClient);
        topUserSession = accessToken.getValue();
        if (StringUtils.isEmpty(topUserSession)) {
            //get access token
            AccessToken accessToken1 = PluginAuthorizeManager.requestAccessToken(plugin.getPluginIdString(), plugin.getAppKey(), account);
            if (accessToken1 != null) {
                topUserSession = accessToken1.getValue();
                try {
                    PluginAuthorizeManager.saveAccessToken(accessToken1, sessionKey, userId);
                } catch (IOException e) {
                    LogUtil.e(mTAG, "request access token failed! key:" + sessionKey, e);
                }
            }
        }
        return topUserSession;
    }

    /**
     * Builds the JSON context that LinkCrypto receives: appKey, platform name, the plugin's RN and
     * secret DES-encrypted with a key from topClient.getEncrypt(accountId), both sessions, and the
     * key type as keyLevel. Any exception gives null, which callCrypto() reports as
     * ERR_PROC_FAILED.
     */
    protected String getTopContext(long accountId, String sessionKey, String appRN, String appSecret, String topUserSession, String jdyUsession, TopClient topClient, int type) {
        try {
            String sec = topClient.getEncrypt(accountId);

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("appKey", sessionKey);
            jsonObject.put("clientSysName", "Android");

            jsonObject.put("encRN", DESUtils.encrypt(sec, appRN));
            jsonObject.put("encSecret", DESUtils.encrypt(sec, appSecret));

            jsonObject.put("topUserSession", topUserSession);
            jsonObject.put("userSession", jdyUsession);
            jsonObject.put("keyLevel", type);

            return jsonObject.toString();
        }
        catch (Exception e) {
            LogUtil.e(mTAG, "getTopContext() failed:", e);
        }

        return null;
    }
}
