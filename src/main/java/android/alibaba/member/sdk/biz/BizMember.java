/*
 * Holds the logged-in member account for the whole app and wraps the member web API for login,
 * token refresh, logout, registration, QR sign-in and profile calls. The single instance from
 * getInstance() needs initContext and initAccountCache before initLoginAccount reads the cached
 * account, because the encrypted aliId and the force-refresh flag live in shared preferences. Most
 * network methods take the token from the shared volatile mLoginAccount. Login, refresh and
 * profile calls update that object in place, and logout clears it. Synchronous calls throw the
 * network exceptions to the caller, while the country list and user-action report run
 * asynchronously.
 */
package android.alibaba.member.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.api.ApiMember;
import android.alibaba.member.sdk.api.ApiMember_ApiWorker;
import android.alibaba.member.sdk.cache.IAccountCache;
import android.alibaba.member.sdk.cache.IContactCache;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccessTokenIntl;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoLoginAccount;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.member.sdk.pojo.IdentityInfo;
import android.alibaba.member.sdk.pojo.OpenImLoginToken;
import android.alibaba.member.sdk.pojo.RegisterCaptcha;
import android.alibaba.member.sdk.pojo.RegisterCountryInfo;
import android.alibaba.member.sdk.pojo.RegisterCountryList;
import android.alibaba.member.sdk.pojo.RegisterJoinResult;
import android.alibaba.member.sdk.pojo.SellerTaInfo;
import android.alibaba.member.sdk.pojo.verifyCallAuthInfo;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.minitor.AliMonitorBuilder;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.security.SecurityManager;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.WuaUtil;
import android.alibaba.support.util.WuaUtil.Wua;
import android.alibaba.track.base.statistic.AlarmObject;
import android.alibaba.track.base.statistic.AppMonitorStatistic;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.func.ALFunc1;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 会员业务入口对象
 * 缓存当前登录账号及有效accessToken，供全局使用
 * {@link android.alibaba.member.base.MemberInterface} 
 */
public class BizMember {

    /** 在Mtop上封装采购类的key*/
    public static final String MTOP_APP_KEY_BUYER = "YOUR_MTOP_BUYER_APP_KEY";
    /** 在Mtop上封装供应采类的key*/
    public static final String MTOP_APP_KEY_SELLER = "YOUR_MTOP_SELLER_APP_KEY";
            
    private static final String TAG = "BizMember";

    // 本地存储加密aliId的键
    private static final String _ENCRYPT_ALI_ID = "zxcvbnm_xxx4_0_2";
    /** 获取本地token强制刷新配置文件键*/
    private static final String TOKEN_REFRESH = "app_token_refresh";

    /**
     * Created lazily by getInstance. The constructor is public, so callers can still build
     * separate instances that share none of this state.
     */
    private static BizMember sSingleton;

    // 单例
    public synchronized static BizMember getInstance() {
        // The method is synchronized, so two threads calling at once cannot both see null and
        // create two singletons.
        if (null == sSingleton) {
            sSingleton = new BizMember();
        }
        return sSingleton;
    }


    /**
     * Persists the login account between launches. It stays null until initAccountCache, and every
     * cache write in this class is skipped while it is null.
     */
    private IAccountCache mAccountCache;
    /**
     * Receives contact profiles fetched by getAccountInfoByRelation. It is null until
     * initContactCache, and nothing is cached while it is null.
     */
    private IContactCache mContactCache;
    /**
     * Application context used for shared-preference access. It is null until initContext, and the
     * preference helpers then skip storage and return an empty string or false.
     */
    private Context mContext;
    
    /*
     * account api
     */
    private ApiMember mApiMember;

    /**
     * Every API call in this class goes through the ApiMember_ApiWorker created here.
     */
    public BizMember() {
        mApiMember = new ApiMember_ApiWorker();
    }

    public void initContext(Context context) {
        // Storing the application context rather than the given one keeps a short-lived Activity
        // from being held by the long-lived singleton.
        mContext = context.getApplicationContext();
    }

    public void initAccountCache(IAccountCache cache) {
        // Only the first cache is kept and initialized, and later calls are ignored, so initCache
        // runs at most once. The argument must be non-null because initCache is called on it right
        // away.
        if(mAccountCache == null){
            this.mAccountCache = cache;
            this.mAccountCache.initCache();
        }
    }

    public void initContactCache(IContactCache cache) {
        // Same first-call-wins rule as the account cache: a second cache passed in is neither
        // stored nor initialized.
        if(mContactCache == null){
            this.mContactCache = cache;
            this.mContactCache.initCache();
        }
    }

    /**
     * The current session, where null means logged out. It is volatile so a reference set on a
     * network thread is seen by other threads, but refresh and profile calls change its fields in
     * place without locking.
     */
    private volatile AccountInfo mLoginAccount;

    /**
     * 临时更新当前账号的登录信息
     */
    public void updateAccountInfoTemp(String loginId, String accessToken, String refreshToken) {
        // Writes straight into the current account, so a login must already be loaded. Nothing
        // here is written to the account cache, so the change stays in memory only.
        mLoginAccount.loginId = loginId;
        mLoginAccount.accessToken = accessToken;
        mLoginAccount.refreshToken = refreshToken;
    }

    /**
     * 从缓存初始化登录账号，token过期或需要强制刷新时通过网络刷新token，
     * 刷新失败则退出登录
     * 
     * @return
     */
    public AccountInfo initLoginAccount() {
        // Stays null when no cache was installed, and the method then falls through and returns
        // whatever mLoginAccount already holds.
        AccountInfo cacheAccountInfo = null;
        if (null != mAccountCache) {
            cacheAccountInfo = mAccountCache.getAccountInfoFromCache();
        }

        // A cached account missing its access token, login id or email is ignored entirely.
        // mLoginAccount is then left as it was, which after a fresh start is null.
        if (null == cacheAccountInfo || null == cacheAccountInfo.accessToken
                || null == cacheAccountInfo.loginId || null == cacheAccountInfo.email) {
            // 不处理
        } else {
            // 使用本地解密后的aliId
            String encryptedAliId = getDecryptedAliId(mContext);
            // An empty decrypted value (no context, or nothing stored) keeps the aliId read from
            // the account cache instead of blanking it.
            if (!TextUtils.isEmpty(encryptedAliId)) {
                cacheAccountInfo.aliId = encryptedAliId;
            }

            // Set before the timeout check because isAccessTokenTimeout and
            // memberRefreshAccessToken both read mLoginAccount rather than taking a parameter.
            mLoginAccount = cacheAccountInfo;

            // True on the first run, since the preference defaults to true until
            // disableRefreshToken writes false.
            boolean needForceRefreshToken = isForceRefreshToken(mContext);

            // Example: a token authorized locally at time T with a timeout of 86400 seconds counts
            // as fresh until T plus 22 hours. Before then, with the force flag off, no network
            // call is made.
            if (!isAccessTokenTimeout() && !needForceRefreshToken) {
                // 有缓存对象，且未过期，也不需要强制刷新，则直接返回
                return mLoginAccount;
            }

            // 需要网络
            try {
                // The refresh returns the same account object it mutates, so this assignment keeps
                // the reference unchanged. A response without a new token leaves the old token in
                // place and is not treated as a failure here.
                AccountInfo newLoginAccount = memberRefreshAccessToken();
                // 使用新的结果覆盖原有的结果
                mLoginAccount = newLoginAccount;
                
                // The flag is cleared only after the refresh call returned without throwing, so a
                // failed forced refresh is forced again on the next launch.
                if (needForceRefreshToken) {
                    BizMember.getInstance().disableRefreshToken(mContext);
                }
            } catch (ServerStatusException e) {
                // Each failure is reported to monitoring while the account is still set, then the
                // account is logged out, which clears the cache so the next launch starts without
                // a session.
                e.printStackTrace();
                trackRefreshTokenFailed(e.getMessage(), null, e);
                this.memberAccountLogout();
            } catch (InvokeException e) {
                e.printStackTrace();
                trackRefreshTokenFailed(e.getMessage(), null, e);
                this.memberAccountLogout();
            } catch (java.lang.Exception e) {
                trackRefreshTokenFailed(e.getMessage(), null, e);
                e.printStackTrace();
                this.memberAccountLogout();
            }

        }

        // Null after a logout in the catch blocks. When the cache held nothing usable, it is
        // whatever was set before.
        return mLoginAccount;
    }

    /**
     * 只初始化本地的，不进行网络更新
     */
    public AccountInfo initLoginAccountWithOutRefreshToken() {
        // Same cache read as initLoginAccount, for callers that want no network call.
        AccountInfo cacheAccountInfo = null;
        if (null != mAccountCache) {
            cacheAccountInfo = mAccountCache.getAccountInfoFromCache();
        }

        // Only the access token is required here, unlike initLoginAccount, which also needs the
        // login id and email. Expiry is not checked, so the returned token may already be stale.
        if (null == cacheAccountInfo || null == cacheAccountInfo.accessToken) {
            // 不处理
        } else {
            // 使用本地解密后的aliId
            String encryptedAliId = getDecryptedAliId(mContext);
            if (!TextUtils.isEmpty(encryptedAliId)) {
                cacheAccountInfo.aliId = encryptedAliId;
            }

            mLoginAccount = cacheAccountInfo;

        }

        // Returns the previous value of mLoginAccount when the cache had no usable account.
        return mLoginAccount;
    }

    /**
     * Gathers account details for the refresh-failure monitor. All four values stay null when no
     * account is loaded, and vp carries a masked refresh-token hint or null.
     */
    private void trackRefreshTokenFailed(String eMsg, String vp, Exception e) {
        String creationTime = null;
        String accessTokenTimeout = null;
        String vid = null;
        String uid = null;
        try {
            if (mLoginAccount != null) {
                // This value goes in as the creationTime argument but is the local expiry instant.
                // For authorizedTimeLocal 1,000,000 ms and a 3600 s timeout it is 4,600,000.
                creationTime = String.valueOf(mLoginAccount.authorizedTimeLocal
                        + mLoginAccount.accessTokenTimeOut * 1000L);
                accessTokenTimeout = String.valueOf(mLoginAccount.accessTokenTimeOut);
                // The vid slot is always an empty string when an account exists.
                vid = "";
                uid = mLoginAccount.loginId;
            }

        } catch (Exception ex) {
            // Any failure while reading the account drops only the user id, and the report is
            // still sent below.
            uid = null;
        }
        // Sent even when every account field is null, so a failure without a session still shows
        // up in monitoring.
        AliMonitorConfig.refreshAccessTokenFailed(eMsg, vp, e, creationTime,
                accessTokenTimeout, vid, uid);
    }

    /**
     * Returns the live shared object, so changes the caller makes to it affect the session
     * directly.
     */
    public AccountInfo getLoginAccountInfo() {
        return mLoginAccount;
    }

    /**
     * Logged in means only that an account object is held; the token may be expired (see
     * isAccessTokenTimeout).
     */
    public boolean isAccountLogin() {
        return mLoginAccount != null;
    }

    /**
     * Low-level refresh used by memberRefreshAccessToken(). It does not touch mLoginAccount and
     * returns the server object as is, even when that object has no access token.
     */
    public AccessToken memberRefreshAccessToken(String refreshToken) throws ServerStatusException,
            InvokeException {
        // Every refresh call in this class passes true as the second argument, together with the
        // proxy app key from AppApiConfig.
        AccessToken tokenObject = mApiMember.onMemberRefreshAccessToken(refreshToken, true,
                AppApiConfig._APP_KEY_PROXY_SET);
        if (tokenObject != null) {
            // A response that exists but has an empty token is reported to monitoring. A null
            // response is returned without being reported.
            if (TextUtils.isEmpty(tokenObject.accessToken)) {
                try {
                    // The refresh token itself is never sent to monitoring, only "empty" or "***".
                    // The try catches an exception thrown while serializing the token object to
                    // JSON, so the method still returns that object.
                    trackRefreshTokenFailed(JsonMapper.getJsonString(tokenObject), "refreshToken: "
                            + (TextUtils.isEmpty(refreshToken) ? "empty" : "***"),
                            new Exception("refresh token failed"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return tokenObject;
    }

    /*
     * account api
     */
    public AccountInfo memberRefreshAccessToken() throws ServerStatusException, InvokeException {

        // Reads the refresh token from the current account, so an account must be loaded before
        // calling.
        AccessToken tokenObject = memberRefreshAccessToken(mLoginAccount.refreshToken);

        // Only a non-empty new token changes state. Otherwise the account is returned unchanged,
        // and the caller cannot tell from the return value that the refresh failed.
        if (tokenObject != null && !TextUtils.isEmpty(tokenObject.accessToken)) {
            // The server returns aliId together with the token. It is copied into memory and saved
            // encrypted in preferences, and the token fields are written to the account cache
            // keyed by email.
            mLoginAccount.accessToken = tokenObject.getAccessToken();
            mLoginAccount.accessTokenTimeOut = tokenObject.getAccessTokenTimeout();
            // access_token刷新的同时aliId也返回
            mLoginAccount.aliId = tokenObject.getAliId();
            // 密文存储
            saveEncryptAliId(mContext, tokenObject.getAliId());

            if (mAccountCache != null) {
                mAccountCache.updateAccountTokenToCache(mLoginAccount.email,
                        mLoginAccount.accessToken, mLoginAccount.accessTokenTimeOut);
            }
        }

        // Always the current account reference, whether or not the refresh succeeded.
        return mLoginAccount;

    }

    /***
     * 刷新登录态，采用和服务器同步的数据结构
     * 
     * @return 刷新成功返回新的token，否则返回null
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public AccessToken memberRefreshAccessTokenWithTokenInfo() throws ServerStatusException,
            InvokeException {
        // Same refresh as memberRefreshAccessToken(), but the outcome comes back in the return
        // value: the server token on success, null otherwise.
        String refreshToken = mLoginAccount.refreshToken;
        AccessToken tokenObject = mApiMember.onMemberRefreshAccessToken(refreshToken, true,
                AppApiConfig._APP_KEY_PROXY_SET);
        // A null response goes straight to returning null with no monitor report, unlike an empty
        // token, which is reported below.
        if (null != tokenObject) {
            if (!TextUtils.isEmpty(tokenObject.accessToken)) {
                mLoginAccount.accessToken = tokenObject.getAccessToken();
                mLoginAccount.accessTokenTimeOut = tokenObject.getAccessTokenTimeout();
                // access_token刷新的同时aliId也返回
                mLoginAccount.aliId = tokenObject.getAliId();
                // 密文存储
                saveEncryptAliId(mContext, tokenObject.getAliId());

                if (mAccountCache != null) {
                    mAccountCache.updateAccountTokenToCache(mLoginAccount.email,
                            mLoginAccount.accessToken, mLoginAccount.accessTokenTimeOut);
                }

                // The caller gets the raw server token object, while mLoginAccount holds only the
                // copied access token, timeout and aliId.
                return tokenObject;
            } else {
                try {
                    trackRefreshTokenFailed(JsonMapper.getJsonString(tokenObject), "refreshToken: "
                            + (TextUtils.isEmpty(refreshToken) ? "empty" : "***"),
                            new Exception("refresh token failed"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Null covers both a missing response and an empty access token.
        return null;
    }

    /***
     * 刷新accessToken
     * 
     * @return 是否刷新成功
     */ 
    public boolean memberRefreshAccessTokenWithResult() throws ServerStatusException,
            InvokeException {
        // Third variant of the same refresh, returning only whether a new access token was stored.
        String refreshToken = mLoginAccount.refreshToken;

        AccessToken tokenObject = mApiMember.onMemberRefreshAccessToken(refreshToken, true,
                AppApiConfig._APP_KEY_PROXY_SET);
        if (null != tokenObject) {
            if (!TextUtils.isEmpty(tokenObject.accessToken)) {
                mLoginAccount.accessToken = tokenObject.getAccessToken();
                mLoginAccount.accessTokenTimeOut = tokenObject.getAccessTokenTimeout();
                // access_token刷新的同时aliId也返回
                mLoginAccount.aliId = tokenObject.getAliId();
                // 密文存储
                saveEncryptAliId(mContext, tokenObject.getAliId());

                if (mAccountCache != null) {
                    mAccountCache.updateAccountTokenToCache(mLoginAccount.email,
                            mLoginAccount.accessToken, mLoginAccount.accessTokenTimeOut);
                }

                // True means the in-memory account, the encrypted aliId and the account cache were
                // all updated.
                return true;
            } else {
                try {
                    trackRefreshTokenFailed(JsonMapper.getJsonString(tokenObject), "refreshToken: "
                            + (TextUtils.isEmpty(refreshToken) ? "empty" : "***"),
                            new Exception("refresh token failed"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // False for a missing response or an empty token; network failures still arrive as
        // exceptions.
        return false;
    } 

    /**
     * 判断token是否已过期或即将过期
     * @return
     */
    public boolean isAccessTokenTimeout() {
        // With no account there is no token to use, so the token counts as expired.
        if (mLoginAccount == null) {
        	return true;
        }

        // Wall-clock time is compared with authorizedTimeLocal, which login sets from the same
        // clock, so a change to the device clock shifts the result.
        long now = System.currentTimeMillis();
        // The timeout is in seconds and authorizedTimeLocal in milliseconds, hence the factor of
        // 1000. Example: a 7200 s token from time T expires at T + 7,200,000 ms, and after the
        // early-refresh margin below it counts as timed out at any moment after T.
        long tokenTimeMs = (mLoginAccount.authorizedTimeLocal
                + mLoginAccount.accessTokenTimeOut * 1000L);
        // 减去2小时，提前刷新
        tokenTimeMs = tokenTimeMs - 2 * 1000 * 60 * 60;
        // The comparison is strictly greater, so at exactly the adjusted instant the token is
        // still treated as valid.
        return now > tokenTimeMs;
    }

    /*
     * account api
     */
    public AccessToken memberAskAccessToken(String userName, String password, boolean clientPublic)
            throws ServerStatusException, InvokeException {
        // Password login is delegated to BizAuth. The result is not applied to mLoginAccount;
        // memberAccountLogin does that.
        return BizAuth.getInstance().onMemberAskAccessToken(userName, password, clientPublic);
    }
    
    /**
     * Variant that also forwards a member type and scope; the shorter memberAccountLogin passes
     * null for both.
     */
    public AccessToken memberAskAccessToken(String userName, String password, boolean clientPublic,String memberType, String scope)
            throws ServerStatusException, InvokeException {
        return BizAuth.getInstance().onMemberAskAccessToken(userName, password, clientPublic, memberType, scope);
    }
    
    public AccessTokenIntl memberAskAccessTokenIntl(String userName, String password,
            String memberType, boolean clientPublic) throws ServerStatusException, InvokeException {

        // International password grant. Like the other ask methods, it only returns the token and
        // leaves the session untouched.
        return mApiMember.onMemberAskAccessTokenIntl(userName, password, memberType, clientPublic,
                AppApiConfig._APP_KEY_PROXY_SET);
    }
    
    /**
     * 
     * 使用手机验证码登录
     * 
     * @param countryCode
     * @param phoneNumber
     * @param userName
     * @param checkCodePublic
     * @param smsCode
     * @param state
     * @return access_token Token访问密钥
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public AccessTokenIntl memberAskAccessTokenByVerifyCodeIntl(String countryCode, String phoneNumber,
            String userName, boolean checkCodePublic,  String smsCode,String state)
            throws ServerStatusException, InvokeException {
        // Phone-code login. The returned token still has to be passed to
        // memberAccountLoginWithAccessToken to start a session.
        return mApiMember.onMemberAskAccessTokenByVerifyCodeIntl(countryCode, phoneNumber, userName, checkCodePublic,
                AppApiConfig._APP_KEY_PROXY_SET, smsCode, state);
    }

    /**
     * 登录流程 tokenPublic = true
     * 
     * @param userName
     * @param password
     * @param saveToCache
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public AccountInfo memberAccountLogin(String userName, String password, boolean saveToCache)
            throws ServerStatusException, InvokeException {
        // Delegates with a null member type and scope.
        return memberAccountLogin(userName, password, saveToCache, null, null);
    }

    public AccountInfo memberAccountLogin(String userName, String password, boolean saveToCache,String memberType,String scope)
            throws ServerStatusException, InvokeException {
        AccountInfo loginAccount = null;
        // Always requests a public client token, then loads the account for it.
        AccessToken tokenAccess = memberAskAccessToken(userName, password, true, memberType,scope);
        if (tokenAccess != null) {
            // The return value is ignored and mLoginAccount is read instead. A disabled account,
            // which the callee returns but does not keep, therefore comes back as null here.
            memberAccountLoginWithAccessToken(tokenAccess, saveToCache);
            loginAccount = mLoginAccount;
        }
        return loginAccount;
    }
    
    /**
     * 使用token登录
     * 
     * @param tokenAccess
     * @param saveToCache
     * @return
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public AccountInfo memberAccountLoginWithAccessToken(AccessToken tokenAccess, boolean saveToCache)
            throws ServerStatusException, InvokeException {
        // Turns a token into a session: fetch the profile, copy the token fields onto it, then
        // decide whether to keep and persist it.
        AccountInfo newloginAccount = null;
        if (tokenAccess == null) {
            newloginAccount = null;
        } else {
            String accessToken = tokenAccess.getAccessToken();
            // The profile is fetched for the token's resource owner id, using that same new token.
            OceanServerResponse response = mApiMember.onMemberAskAccountInfo(
                    tokenAccess.resourceOwnerId, accessToken, AppApiConfig._APP_KEY_PROXY_SET);
            // 更新loginAccount
            mLoginAccount = (AccountInfo)response.getBody(AccountInfo.class);
            // 返回信息为空
            if (mLoginAccount == null) {
                newloginAccount = null;
            } else {
                // The profile response does not carry the token fields, so they are copied from
                // the grant.
                mLoginAccount.accessToken = tokenAccess.getAccessToken();
                mLoginAccount.accessTokenTimeOut = tokenAccess.getAccessTokenTimeout();
                mLoginAccount.refreshToken = tokenAccess.getRefreshToken();
                mLoginAccount.loginId = tokenAccess.getResourceOwnerId();
                // 登录时更新aliId
                mLoginAccount.aliId = tokenAccess.getAliId();
                // Local time of authorization; isAccessTokenTimeout measures expiry from this
                // instant.
                mLoginAccount.authorizedTimeLocal = System.currentTimeMillis();
                // 密文存储
                saveEncryptAliId(mContext, tokenAccess.getAliId());
                // 需要判断账号的状态，是否可用
                if ("enabled".equals(mLoginAccount.personStatus) && saveToCache) {
                    // Reached only for an enabled account with saveToCache true. Clearing first
                    // leaves the cache holding just this one account.
                    if (mAccountCache != null) {
                        mAccountCache.clearAccountCache();

                        // 存储用户信息
                        mAccountCache.saveAccountInfoToCache(mLoginAccount);
                    }
                }

                // Captured before the status check, so a disabled account is still returned to the
                // caller even though no session is kept.
                newloginAccount = mLoginAccount;
                // 账号不可用时返回账号信息，但不保留登录态
                if (!"enabled".equals(mLoginAccount.personStatus))
                    mLoginAccount = null;
            }
        }
        // Null when the token was null or the server returned no profile. In the second case
        // mLoginAccount is null too, because it was assigned before the check.
        return newloginAccount;
    }

    /*
     * 清除本地登录信息
     */
    public boolean memberAccountLogout() {
        // Local logout only. The server session is ended by memberAccountNetworkLogout, which
        // needs the account object taken before this call clears it.
        mLoginAccount = null;
        if (null != mAccountCache) {
            mAccountCache.clearAccountCache();
            // The personal database logout runs only when an account cache was installed.
            SQLiteOpenManagerPersonal.logout();
        }
        // No path in this method fails, so the result is always true.
        return true;
    }
    
    /**
     * ICBU注销接口
     * 
     * @param loginAccount
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public boolean memberIcbuAccountNetworkLogout(AccountInfo loginAccount)
            throws InvokeException, ServerStatusException {
        // ICBU logout passes channel type 4 to the general logout call.
        return memberAccountNetworkLogout(loginAccount, 4);
    }

    /**
     * 账户注销接口
     * 
     * @param loginAccount loginAccount
     * @param type 渠道类型
     * @return 是否logout成功
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public boolean memberAccountNetworkLogout(AccountInfo loginAccount, int type)
            throws InvokeException, ServerStatusException {
        // Stays false when no account is given, and no request is made in that case.
        boolean result = false;
        if (loginAccount != null) {
            String accessToken = loginAccount.accessToken;
            OceanServerResponse response = mApiMember.onMemberLogout(accessToken, type,
                    AppApiConfig._APP_KEY_PROXY_SET);

            Boolean flag = null;

            if (response != null) {
                // Success is read from the isSuccess field of the response body.
                flag = (Boolean) response.getBody(Boolean.class, "isSuccess");
                // A missing or false flag is reported to monitoring with the HTTP code and the
                // error message.
                if ((flag == null || !flag.booleanValue()) && response != null) {
                    AliMonitorConfig.loginOutFailed(String.valueOf(response.responseCode),
                            response.errorMsg);
                }
                // A null flag counts as failure.
                result = flag == null ? false : flag;
            }
        }

        return result;
    }

    /**
     * 自动登录，通过JS接口回调自动进行登录。
     * 
     * @param context
     * @param autoSignData
     * @return
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public AutoLoginAccount memberAutoSignIn(Context context, String autoSignData)
            throws ServerStatusException, InvokeException {
        // Strips the bridge prefix that comes before the JSON payload. Input without that prefix
        // is parsed unchanged.
        autoSignData = autoSignData.replace("js-frame:doSuccessJoin:1:", "");
        AutoLoginAccount mAutoLoginAccount = null;
        try {
            // A parse failure is swallowed and leads to returning null below.
            mAutoLoginAccount = JsonMapper.json2pojo(autoSignData, AutoLoginAccount.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null means the payload was unusable, which differs from a login attempt that failed.
        if (mAutoLoginAccount == null || mAutoLoginAccount.userName == null
                || mAutoLoginAccount.passWord == null)
            return null;

        // 进行登录。
        AccountInfo memberLogin = memberAccountLogin(mAutoLoginAccount.userName,
                mAutoLoginAccount.passWord, true);

        // Success reflects whether a session was created. A disabled account gives false because
        // memberAccountLogin returns null for it.
        mAutoLoginAccount.success = memberLogin != null;
        return mAutoLoginAccount;

    }

    /**
     * 获得联系人的身份信息
     * 
     * @param contactAliId
     * @return
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public IdentityInfo getMemeberIdentityInfo(String contactAliId) throws ServerStatusException,
            InvokeException {
        IdentityInfo identityInfo = null;

        // Looks up another member's identity; no login token is sent with this request.
        OceanServerResponse response = mApiMember.onMemeberAskIdentityInfo(contactAliId,
                AppApiConfig._APP_KEY_PROXY_SET);
        if (response != null) {
            // A missing response or any code other than HTTP 200 returns null.
            if (response.responseCode == 200) {
                identityInfo = (IdentityInfo) response.getBody(IdentityInfo.class);
            }
        }
        return identityInfo;

    }

    /**
     * 采购下单权限校验接口：校验用户是否有下单权限
     * 
     * @return 是否有下单权限
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public Boolean getMemeberOrderPermission() throws ServerStatusException, InvokeException {
        // Three outcomes: false when logged out or when a 200 response has no body, the body's
        // value on a 200 response, and null when the response is missing or not 200.
        Boolean flag = null;
        if (mLoginAccount == null) {
            flag = false;
        } else {
            OceanServerResponse response = mApiMember.onMemberOrderPermission(mLoginAccount.accessToken);
            if (response != null && response.responseCode == 200){
                flag = (Boolean) response.getBody(Boolean.class);
                // A 200 response without a boolean body counts as no permission.
                flag = flag == null ? false : flag;
            }
        }
        return flag;
    }
    
    /**
     * 校验下单权限
     */
    public OceanServerResponse<Boolean> checkPurposeOrderAuth(String type, String refId, String offerId,
            String inquiry) throws InvokeException, ServerStatusException {
        // Returned unchanged, so the caller reads the response code and body itself.
        return mApiMember.checkBuyerPlaceOrderPrivilege(type, refId, offerId, inquiry);
    }

    /**
     * 供应商保证服务 校验
     * 
     * @return
     */
    public SellerTaInfo checkSellerTradeAssurancePrivilege() throws InvokeException,
            ServerStatusException {
        // Login is checked through MemberInterface instead of mLoginAccount, and the token is read
        // the same way.
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            throw new RuntimeException("need login");
        }
        String accessToken = MemberInterface.getInstance().getCurrentAccountAccessToken();
        OceanServerResponse response = mApiMember.checkSellerTradeAssurancePrivilege(accessToken);
        // A missing response and a non-200 code throw different exceptions, so callers can tell a
        // server status from a local failure.
        if (response == null) {
            throw new RuntimeException("response is null");
        }
        if (response.responseCode != 200) {
            throw new ServerStatusException(response.responseCode, response.errorMsg);
        }
        // Null when the 200 response has no body.
        SellerTaInfo sellerTaInfo = (SellerTaInfo) response.getBody(SellerTaInfo.class);
        return sellerTaInfo;
    }

    /**
     * 语音呼叫鉴权
     * 
     * @param callee 被叫方ID
     * @param bizType 业务类型
     * @return
     */
    public OceanServerResponse<verifyCallAuthInfo> freecallAuth(String callee, String bizType)
            throws InvokeException, ServerStatusException {
        OceanServerResponse<verifyCallAuthInfo> response = null;
        // Without a session no request is made and null is returned.
        if (mLoginAccount == null) {
            response = null;
        } else {
            String token = null == mLoginAccount ? "" : mLoginAccount.accessToken;
            response = mApiMember.freecallAuth(token, callee, bizType);
        }
        return response;
    }

    /**
     * 注册流程，获取国家列表
     */
    public void getRegisterCountryList(final String locale,
            final ALFunc1<ArrayList<RegisterCountryInfo>> successFun,
            final ALFunc1<String> errorFunc) {
        // Requested on the io threads; the answer comes back on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Results arrive through the main-thread handler, so both callbacks can update UI
        // directly; onCompleted does nothing.
        mApiMember.getRegisterCountryList(AppApiConfig._APP_KEY_PROXY_SET, locale).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(mainHandler::post))
                .subscribe(new Subscriber<OceanServerResponse<RegisterCountryList>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "", e);
                        // 报错
                        errorFunc.call("");
                    }

                    @Override
                    public void onNext(OceanServerResponse<RegisterCountryList> response) {
                        // Failures go to errorFunc with the server message when there is one, or
                        // an empty string. successFun always gets a non-null list, empty when the
                        // body or its list is missing.
                        if (null == response) {
                            errorFunc.call("");
                            return;
                        }
                        // A non-200 response passes the server's error message, which may itself
                        // be null.
                        if (200 != response.responseCode) {
                            errorFunc.call(response.errorMsg);
                            return;
                        }
                        try {
                            RegisterCountryList countryList = response
                                    .getBody(RegisterCountryList.class);
                            if (null == countryList) {
                                successFun.call(new ArrayList<RegisterCountryInfo>());
                                return;
                            }
                            ArrayList<RegisterCountryInfo> countries = countryList.getCountryList();
                            if (null == countries) {
                                successFun.call(new ArrayList<RegisterCountryInfo>());
                                return;
                            }
                            successFun.call(countries);
                        } catch (InvokeException e) {
                            // Body parsing failures are reported like transport errors, with an
                            // empty message.
                            errorFunc.call("");
                        }
                    }
                });
    }

    /**
     * 注册流程中发送注册手机验证码
     * 
     * @param context 上下文
     * @param mobile 手机号
     * @return 是否发送成功
     */
    public boolean sendJoinInSms(Context context, String mobile) throws InvokeException,
            ServerStatusException {
        // The device risk tokens default to empty strings, so the request is still sent when
        // getWuaToken fails.
        String umidToken = "";
        String uaToken = "";
        String actionTime = "";
        // The tokens come from the buyer or seller Mtop key, which getWuaToken chooses by app
        // style.
        Wua umid = getWuaToken(context);
        if (umid != null) {
            umidToken = umid.getUmidToken();
            uaToken = umid.getUaToken();
            actionTime = String.valueOf(umid.getActionTime());
        }
        OceanServerResponse response = mApiMember.sendJoinInSms(AppApiConfig._APP_KEY_PROXY_SET,
                mobile, umidToken, uaToken, actionTime);
        boolean result = false;
        // The raw entity is parsed directly rather than through getBody, reading only the
        // isSentSuccess field.
        if (response != null && response.entity != null) {
            try {
            	// Parse errors are caught and leave the result false. That includes a missing
            	// field, whose null fails when unboxed.
            	result = JsonMapper.json2pojo(response.entity, Boolean.class, "isSentSuccess");
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 注册流程中校验验证码
     * 
     * @param context 上下文
     * @param mobile 手机号
     * @param code 验证码
     * @return 验证结果
     */
    public RegisterCaptcha validateJoinInSms(Context context, String mobile, String code)
            throws InvokeException, ServerStatusException {

        // Same device-token preparation as sendJoinInSms.
        String umidToken = "";
        String uaToken = "";
        String actionTime = "";
        Wua umid = getWuaToken(context);
        if (umid != null) {
            umidToken = umid.getUmidToken();
            uaToken = umid.getUaToken();
            actionTime = String.valueOf(umid.getActionTime());
        }
        OceanServerResponse<RegisterCaptcha> response = mApiMember.validateJoinInSms(
                AppApiConfig._APP_KEY_PROXY_SET, mobile, code, umidToken, uaToken, actionTime);
        // Null when there is no response; otherwise the parsed captcha result, which may itself be
        // null.
        if (response == null)
            return null;
        return response.getBody(RegisterCaptcha.class);
    }

    /**
     * 注册流程提交主表单
     * 
     * @param context 上下文
     * @param location 地域CODE
     * @param companyName 公司名
     * @param xman 注册名字
     * @param email 邮箱信息
     * @param password 密码
     * @param confirmPwd 确认密码
     * @param isAgree 是否同意服务条款
     * @return 提交结果
     */
    public RegisterJoinResult submitCnfmJoinInForm(Context context, String location,
            String companyName, String xman, String email, String password, String confirmPwd,
            String isAgree) throws InvokeException, ServerStatusException {

        // Same device-token preparation as the other registration calls.
        String umidToken = "";
        String uaToken = "";
        String actionTime = "";
        Wua umid = getWuaToken(context);
        if (umid != null) {
            umidToken = umid.getUmidToken();
            uaToken = umid.getUaToken();
            actionTime = String.valueOf(umid.getActionTime());
        }
        OceanServerResponse response = mApiMember.submitCnfmJoinInForm(
                AppApiConfig._APP_KEY_PROXY_SET, location, companyName, xman, email, password,
                confirmPwd, isAgree, umidToken, uaToken, actionTime);

        RegisterJoinResult body = null;
        if (response != null) {
            // The server error message is copied into the result so the form can show it. Without
            // a body the message is dropped and null is returned.
            RegisterJoinResult tempBody = (RegisterJoinResult) response.getBody(RegisterJoinResult.class);
            if (tempBody != null) {
            	body = tempBody;
                body.setErrorMsg(response.errorMsg);
            }
        }
        return body;
    }

    /**
     * 国际版本中提交注册表单
     * 
     * @param context
     * @param countryCode
     * @param xman
     * @param companyName
     * @param phone
     * @param email
     * @param password
     * @param confirmPwd
     * @param isAgree
     * @param mobileCheckCode
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public RegisterJoinResult submitIfmJoinInForm(Context context, String countryCode,
            String xman, String companyName, String phone, String email, String password,
            String confirmPwd, String isAgree, String mobileCheckCode)
            throws InvokeException, ServerStatusException {

        // Same device-token and error-message handling as submitCnfmJoinInForm, with a phone
        // number and a mobile check code added.
        String umidToken = "";
        String uaToken = "";
        String actionTime = "";
        Wua umid = getWuaToken(context);
        if (umid != null) {
            umidToken = umid.getUmidToken();
            uaToken = umid.getUaToken();
            actionTime = String.valueOf(umid.getActionTime());
        }
        OceanServerResponse response = mApiMember.submitIfmJoinInForm(
                AppApiConfig._APP_KEY_PROXY_SET, countryCode, xman, companyName, phone, email,
                password, confirmPwd, isAgree, mobileCheckCode, umidToken, uaToken, actionTime);
        RegisterJoinResult body = null;
        if (response != null) {
        	RegisterJoinResult tempBody = (RegisterJoinResult) response.getBody(RegisterJoinResult.class);
            if (tempBody != null) {
                body = tempBody;
                body.setErrorMsg(response.errorMsg);
            }
        }
        return body;
    }

    /**
     * 获取Umid信息
     * 
     * @param context 上下文
     * @return Umid信息
     */
    public Wua getWuaToken(Context context) {
        // Despite its name, this variable holds the whole Wua result. It is null when the lookup
        // throws, and every caller then uses empty tokens.
        Wua actionTime = null;
        try {
            String appKey = null;
            // Seller-style apps use the seller key, and every other app uses the buyer key.
            if (AppTypeHelper.isSellerAppStyle()) {
                appKey = MTOP_APP_KEY_SELLER;
            } else {
                appKey = MTOP_APP_KEY_BUYER;

            }
            // Passing the application context keeps an Activity out of the token library.
            actionTime = WuaUtil.getWua(context.getApplicationContext(), appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionTime;
    }

    /**
     * 提交登录错误信息到服务端
     * 
     * @return
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public boolean postLoginErrorInfoToServer(String userName, String os, String network,
            String timeno, String errinfo, String extraInfo) throws ServerStatusException,
            InvokeException {
        // Sends a login error report; the result is true only when the response has code 200.
        OceanServerResponse response = mApiMember.postLoginErrorInfoToServer(userName, os, network,
                timeno, errinfo, extraInfo);
        boolean flag = false;
        if (response != null && response.responseCode == 200) {
            flag = true;
        }
        return flag;
    }

    /**
     * 获取联系人资料接口
     */
    public ContactInfo getAccountInfoByRelation(String loginId) throws ServerStatusException,
            InvokeException {
        ContactInfo contactInfo = null;

        // Without a session no request is made and null is returned.
        if (mLoginAccount != null) {
            OceanServerResponse response = mApiMember.onMemberAskRelatedAccountInfoNew(loginId,
                    mLoginAccount.accessToken, AppApiConfig._APP_KEY_PROXY_SET);
            if (response != null && response.responseCode == 200) {
                contactInfo = (ContactInfo) response.getBody(ContactInfo.class);
                // Only a parsed contact is cached, and only when a contact cache was installed.
                if (contactInfo != null && mContactCache != null) {
                    mContactCache.cacheContactInfo(contactInfo);
                }
            }
        }
        return contactInfo;
    }

    /**
     * 设置是否授权联系分享信息
     * 
     * @throws ServerStatusException
     * @throws InvokeException
     */
    public boolean editAccountInfo(String phoneNumber, String email, String phoneAuth)
            throws ServerStatusException, InvokeException {
        boolean flag = false;
        if (mLoginAccount != null) {
            // Sends the current session's token. The result is true only on HTTP 200, and false
            // when logged out.
            OceanServerResponse response = mApiMember.editAccountInfo(phoneNumber, email,
                    phoneAuth, mLoginAccount.accessToken);
            if (response != null && response.responseCode == 200) {
                flag = true;
            }
        }
        return flag;
    }

    public AccountInfo getAccountInfoByLoginId(String loginId) throws ServerStatusException,
            InvokeException {
        AccountInfo accountInfo = null;
        // When logged out, nothing is requested and null is returned.
        if (mLoginAccount == null) {

        } else {
            // Fetches the profile for the given login id using the current session's token.
            OceanServerResponse response = mApiMember.onMemberAskAccountInfo(loginId,
                    mLoginAccount.accessToken, AppApiConfig._APP_KEY_PROXY_SET);
            if (response != null) {
                if (response.responseCode == 200) {
                    accountInfo = (AccountInfo) response.getBody(AccountInfo.class);
                    // Profile fields are copied onto the existing account object whatever login id
                    // was queried. Its access token, refresh token, timeout and authorization time
                    // stay as they were.
                    if (accountInfo != null && mLoginAccount != null) {
                        mLoginAccount.portraitPath = accountInfo.portraitPath;
                        mLoginAccount.firstName = accountInfo.firstName;
                        mLoginAccount.lastName = accountInfo.lastName;
                        mLoginAccount.gender = accountInfo.gender;
                        mLoginAccount.address = accountInfo.address;
                        mLoginAccount.zip = accountInfo.zip;
                        mLoginAccount.phoneCountry = accountInfo.phoneCountry;
                        mLoginAccount.phoneArea = accountInfo.phoneArea;
                        mLoginAccount.phoneNum = accountInfo.phoneNum;
                        mLoginAccount.faxNum = accountInfo.faxNum;
                        mLoginAccount.faxArea = accountInfo.faxArea;
                        mLoginAccount.faxCountry = accountInfo.faxCountry;
                        mLoginAccount.originalPortraitPath = accountInfo.originalPortraitPath;
                        mLoginAccount.serverLocation = accountInfo.serverLocation;
                        mLoginAccount.mobileNO = accountInfo.mobileNO;
                        mLoginAccount.department = accountInfo.department;
                        mLoginAccount.jobTitle = accountInfo.jobTitle;
                        mLoginAccount.altEmail = accountInfo.altEmail;
                        mLoginAccount.companyName = accountInfo.companyName;
                        mLoginAccount.isVMAccount = accountInfo.isVMAccount;
                        mLoginAccount.aliId = accountInfo.aliId;
                        mLoginAccount.email = accountInfo.email;
                        mLoginAccount.country = accountInfo.country;
                        mLoginAccount.countryFullName = accountInfo.countryFullName;
                        mLoginAccount.serviceType = accountInfo.serviceType;
                        mLoginAccount.personStatus = accountInfo.personStatus;
                        mLoginAccount.businessTypes = accountInfo.businessTypes;
                        mLoginAccount.isGoldSupplier = accountInfo.isGoldSupplier;
                        mLoginAccount.joiningYears = accountInfo.joiningYears;
                        mLoginAccount.hasTAService = accountInfo.hasTAService;
                        mLoginAccount.haveQuotePrivilege = accountInfo.haveQuotePrivilege;

                        // The account is written back to the cache after the copy, so the next
                        // launch starts with the updated profile.
                        if (mLoginAccount != null) {
                            if (null != mAccountCache) {
                                mAccountCache.saveAccountInfoToCache(mLoginAccount);
                            }
                        }
                    }
                }
            }
        }
        return accountInfo;
    }

    /**
     * 存储加密的aliId
     * 
     * @param context
     * @param aliId
     */
    public void saveEncryptAliId(Context context, String aliId) {
        // Without a context nothing is stored and the previous value remains.
        if (context != null) {
            // An empty aliId skips encryption and is stored as is, overwriting the previous
            // encrypted value.
            if (!TextUtils.isEmpty(aliId)) {
                aliId = SecurityManager.getInstance().encryptString(aliId);
            }
            AppCacheSharedPreferences.putCacheString(context, _ENCRYPT_ALI_ID, aliId);
        }

    }

    /**
     * 获取加密数据解密后的值
     * 
     * @param context
     * @return
     */
    public String getDecryptedAliId(Context context) {
        if (context == null) {
            return "";
        }

        // The stored value is read and decrypted on every call; nothing is kept in memory.
        String encryptedAliId = AppCacheSharedPreferences.getCacheString(context, _ENCRYPT_ALI_ID);
        encryptedAliId = SecurityManager.getInstance().decryptString(encryptedAliId);

        return encryptedAliId;
    }

    /**
     * 获取当前的token是否强制刷新
     * 
     * @return true 强制刷新，false 不强制刷新
     */
    public boolean isForceRefreshToken(Context context) {
        // Without a context a forced refresh is never requested.
        if (context == null) {
            return false;
        }

        // Defaults to true when never written, as after a fresh install, so one token refresh is
        // forced.
        boolean refreshToken = AppCacheSharedPreferences.getCacheBoolean(context, TOKEN_REFRESH,
                true);
        return refreshToken;
    }

    /**
     * 禁掉token强制刷新功能
     */
    public void disableRefreshToken(Context context) {
        // Without a context the flag is not written, and the forced refresh runs again on the next
        // initLoginAccount.
        if (context == null) {
            return;
        }

        AppCacheSharedPreferences.putCacheBoolean(context, TOKEN_REFRESH, false);
    }

    /**
     * 提交扫描的授权码
     * 
     * @param qrCode
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public AutoSignInResult notifyAutoSignInCode(String qrCode) throws InvokeException,
            ServerStatusException {
        // QR sign-in calls need a session; each returns null when logged out instead of calling
        // the server.
        if (null == mLoginAccount) {
            return null;
        }

        // The same fixed "icbu" argument is sent on scan, confirm and cancel.
        return mApiMember.onAutoSignInScanQrCode(mLoginAccount.accessToken, qrCode, "icbu",
                AppApiConfig._APP_KEY_PROXY_SET);
    }

    /**
     * 确认授权
     * 
     * @param qrCode
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public AutoSignInResult confirmAutoSignInCode(String qrCode) throws InvokeException,
            ServerStatusException {
        // Confirms the scanned code with the current token, under the same logged-out rule as the
        // scan call.
        if (null == mLoginAccount) {
            return null;
        }

        return mApiMember.onAutoSignInConfirmQrCode(mLoginAccount.accessToken, qrCode, "icbu",
                AppApiConfig._APP_KEY_PROXY_SET);
    }

    /**
     * 取消授权
     * 
     * @param scanConfirmToken
     * @return
     * @throws InvokeException
     * @throws ServerStatusException
     */
    public AutoSignInResult cancelAutoSignInCode(String scanConfirmToken) throws InvokeException,
            ServerStatusException {
        // Cancelling takes the scan confirmation token rather than the QR code.
        if (null == mLoginAccount) {
            return null;
        }

        return mApiMember.onAutoSignInCancelQrCode(mLoginAccount.accessToken, scanConfirmToken,
         "icbu", AppApiConfig._APP_KEY_PROXY_SET);
    }

    /**
     * Three results: the login token string on success, a ServerStatusException for 401, and null
     * in every other case. Each failure is also reported to monitoring.
     */
    public String getHavanaSsoToken(String ssoToken) throws InvokeException, ServerStatusException {
        String token = null;
        try {
            OceanServerResponse oceanServerResponse = mApiMember.getHavanaSsoToken(ssoToken);
            if (oceanServerResponse != null) {
                if (oceanServerResponse.responseCode == 200) {
                	// The token is read from the loginToken field of the body. A 200 response
                	// without a usable token falls through to the error report.
                	OpenImLoginToken loginToken = (OpenImLoginToken) oceanServerResponse.getBody(OpenImLoginToken.class, "loginToken");
                    if (loginToken != null && !TextUtils.isEmpty(loginToken.token)) {
                        return loginToken.token;
                    }
                } else if (oceanServerResponse.responseCode == 401 ||
                        "401".equals(oceanServerResponse.error_code)) {
                    // A 401 in either the HTTP code or the body's error_code string becomes an
                    // exception. It is caught just below, reported and rethrown.
                    throw new ServerStatusException(401, oceanServerResponse.error_message);
                }
            }
            // Reached for a non-401 error code and for a 200 response that lacks a token. A null
            // response returns null without any report.
            if (oceanServerResponse != null) {
                trackHavanaSsoTokenError(String.format("responseCode: %d, %s",
                        oceanServerResponse.responseCode, oceanServerResponse.errorMsg));
            }
        } catch (InvokeException | ServerStatusException e) {
            // Both exception types are reported with their message, then passed on unchanged.
            trackHavanaSsoTokenError(e.getMessage());
            throw e;
        }

        // Still null here, since only the success path returns a value.
        return token;
    }

    /**
     * Sends one business event named HavanaSsoTokenError carrying the message.
     */
    private void trackHavanaSsoTokenError(String errorMsg) {
        new AliMonitorBuilder()
                .add("errorMsg", errorMsg)
                .sendBusinessCommitEvent("HavanaSsoTokenError");
    }

    /************************************************************************/

    private List<OnInitAccountListener> mOnInitAccountListeners = new ArrayList<OnInitAccountListener>();

    // 初始化Account回调
    public interface OnInitAccountListener {
        /**
         * Called on the main thread by notifyInitAccount when account initialization succeeded.
         */
        public void onInitAccountSuccess();

        /**
         * Called on the main thread when account initialization failed.
         */
        public void onInitAccountFailed();
    }

    /**
     * 添加InitAccount的回调
     * 
     * @param listener
     */
    public void addOnInitAccountListener(OnInitAccountListener listener) {
        // Null listeners are ignored. Adding the same listener twice makes it fire twice.
        if (null != listener) {
            mOnInitAccountListeners.add(listener);
        }
    }

    /**
     * 移除InitAccount的回调
     * 
     * @param listener
     */
    public void removeInitAccountListener(OnInitAccountListener listener) {
        // ArrayList.remove drops only the first matching entry.
        if (null != listener) {
            mOnInitAccountListeners.remove(listener);
        }
    }

    /**
     * 在主线程通知初始化的最终结果
     * 
     * @param isSuccess
     */
    public void notifyInitAccount(final boolean isSuccess) {
        // Posting to the main looper means the callbacks run later, in order of registration,
        // whatever thread made the call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    for (OnInitAccountListener listener : mOnInitAccountListeners) {
                        if (null != listener) {
                            listener.onInitAccountSuccess();
                        }
                    }
                } else {
                    for (OnInitAccountListener listener : mOnInitAccountListeners) {
                        if (null != listener) {
                            listener.onInitAccountFailed();
                        }
                    }
                }
            }
        });
    }
    
    /**
     * 收集用户登录计数的信息
     */
    public void collectLoginInfo(Context context, String corp_code, boolean status, String errMsg) throws InvokeException,
            ServerStatusException {
        
        // The success flag is sent as "1" and failure as "0".
        String statusStr = "1";
        if (!status) statusStr = "0";
        
        String umidToken = "";
        String uaToken = "";
        String actionTime = "";
        // The device tokens again default to empty strings when unavailable.
        Wua umid = getWuaToken(context);
        if (umid != null) {
            umidToken = umid.getUmidToken();
            uaToken = umid.getUaToken();
            actionTime = String.valueOf(umid.getActionTime());
        }
        
        // The app key is sent as a string, and the server response is not used.
        mApiMember.collectLoginInfo(corp_code, statusStr, errMsg, umidToken, uaToken, AppApiConfig._APP_KEY_PROXY_SET + "", actionTime);
        
    }

    /**
     * 同步更新当前用户的热度
     */
    private boolean mRecordUserLocker = false;
    /**
     * Reports user activity to the server on a background queue. Calls made while a report is in
     * flight, or without a logged-in token, return at once.
     */
    public void recordUserAction(boolean force) {

        // The lock covers only the checks and the dispatch, not the network request itself.
        synchronized (this) {
            // True while a job is sending; the job sets and clears it.
            if (mRecordUserLocker) {
                return;
            }

            // Login state and token come from MemberInterface rather than mLoginAccount.
            MemberInterface instance = MemberInterface.getInstance();
            if (instance == null ||
                    !instance.hasAccountLogin()) {
            	return;
            }

            // The token is read once here, so the background job sends the token that was current
            // at dispatch time.
            final String accessToken = instance.getCurrentAccountAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
            	return;
            }

            // 触发变更
            {
                // The job runs on the queue from Queues.obtainNetworkQueue(), and its boolean
                // result is always false.
                Async.on(new Job<Boolean>() {
                    @Override
                    public Boolean doJob() throws Exception {
                        if (mApiMember == null) {
                            return false;
                        }

                        AlarmObject alarmObject = null;
                        // Marks the request as in flight, so further recordUserAction calls return
                        // early until it ends.
                        mRecordUserLocker = true;
                        try {
                            OceanServerResponse response = mApiMember.recordUserAction(accessToken);
                            // Failures are tagged L0 for no response, the HTTP code for a non-200
                            // response, and L1 for a thrown exception.
                            if (response == null ) {
                                alarmObject = new AlarmObject();
                                alarmObject.isSuccess = false;
                                alarmObject.errorCode = "L0";
                                alarmObject.errorMsg = "NO_SERVER_RESULT";
                            } else {
                                if (response.responseCode != 200) {
                                    alarmObject = new AlarmObject();
                                    alarmObject.isSuccess = false;
                                    alarmObject.errorCode = String.valueOf(response.responseCode);
                                    // Falls back to error_message when errorMsg is empty.
                                    alarmObject.errorMsg = TextUtils.isEmpty(response.errorMsg) ? response.error_message : response.errorMsg;
                                }
                            }
                        } catch (Throwable e) {
                            // Any Throwable is caught, so the flag below is always cleared.
                            LogUtil.d(TAG, "recordUserActionError", e);
                            alarmObject = new AlarmObject();
                            alarmObject.isSuccess = false;
                            alarmObject.errorCode = String.valueOf("L1");
                            alarmObject.errorMsg = e.getMessage();
                        }

                        // Only failures raise an alarm; a 200 response sends nothing.
                        if (alarmObject != null) {
                            alarmObject.module = "ALSCMember";
                            alarmObject.modulePoint = "recordUserAction";
                            AppMonitorStatistic.commitAlarm(alarmObject);
                        }
                        // Cleared after reporting, which lets the next call dispatch a new
                        // request.
                        mRecordUserLocker = false;
                        return false;
                    }
                }).fire(Queues.obtainNetworkQueue());
            }
        }
    }
}
