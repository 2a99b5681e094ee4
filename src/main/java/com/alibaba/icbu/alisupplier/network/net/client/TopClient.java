/*
 * Keeps one shared object that builds and caches TOP Android clients per account from an app key
 * and secret. A lookup first checks the client pool by the account's app key, then tries to build
 * a client from a saved secret, and only then, if asked, refreshes. A refresh loads the account's
 * encrypt value, posts a TOP_AUTH request through the JDY client and decrypts the returned app
 * secret with that value. It then records the key, secret and account-to-key mapping in the pools.
 * A missing encrypt value or a session-expire error hands the account to the session-expired
 * handler on a background thread, and every post-login callback starts a refresh.
 */
package com.alibaba.icbu.alisupplier.network.net.client;

import android.util.Pair;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.config.IConfig;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.SessionExpiredHandler;
import com.alibaba.icbu.alisupplier.network.net.api.ErrorType;
import com.alibaba.icbu.alisupplier.network.net.api.JDYApiExtRequest;
import com.alibaba.icbu.alisupplier.network.net.client.jdy.JdyEncryptManager;
import com.alibaba.icbu.alisupplier.network.net.client.top.TopAndroidManager;
import com.alibaba.icbu.alisupplier.network.net.client.top.TopAndroidPool;
import com.alibaba.icbu.alisupplier.network.net.client.top.TopClientPool;
import com.alibaba.icbu.alisupplier.network.net.client.top.TopInfoPool;
import com.alibaba.icbu.alisupplier.utils.DESUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.RequestError;
import com.taobao.top.android.api.Response;

import org.json.JSONObject;

public class TopClient implements LoginJdyCallback {
    private static final String TAG = "TopClientManager";

    private final static String KEY_APP_KEY = "TopApiModel_app_key";

    private final static String KEY_APP_SECRET = "TopApiModel_app_secret";

    /**
     * Stays null until setSessionExpiredHandler is called, and while it is null a re-login request
     * does nothing.
     */
    private SessionExpiredHandler sessionExpiredHandler;

    private TopAndroidManager topAndroidManager = new TopAndroidManager();

    private JdyEncryptManager jdyEncryptManager = new JdyEncryptManager();

    private IAccountBehalf mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    private TopClientPool topClientPool = new TopClientPool();

    private TopInfoPool topInfoPool = new TopInfoPool();

    private TopAndroidPool topAndroidPool = new TopAndroidPool();

    private TopClient() {

    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization makes creating the single instance thread-safe.
     */
    private static class TopClientHolder {
        static TopClient instance = new TopClient();
    }

    public static TopClient getInstance() {
        return TopClientHolder.instance;
    }

    public void setSessionExpiredHandler(SessionExpiredHandler sessionExpiredHandler) {
        this.sessionExpiredHandler = sessionExpiredHandler;
    }

    /**
     * Builds the default client from the app key and secret in the security store. Whether a
     * client was built is only logged, so a failure here is silent to the caller.
     */
    public void init() {
        LogUtil.d(TAG, "init -- ");
        String appKey = SecurityManager.getStringDataStore(KEY_APP_KEY);
        String appSecret = SecurityManager.getStringDataStore(KEY_APP_SECRET);
        boolean result = topClientPool.save(appKey, appSecret) != null;
        LogUtil.d(TAG, "init -- from security guard " + result);

    }

    /**
     * Parses topAuth as JSON and stores its key, decrypted secret and account mapping, then builds
     * a client from the full JSON text. Any failure, including malformed JSON or a failed decrypt,
     * is logged and swallowed.
     */
    public void saveTopAndroidClient(String topAuth, String accountNick, String encrypt) {
        String[] infos = null;
        try {
            JSONObject json = new JSONObject(topAuth);
            infos = saveTopAuthNoLock(json, accountNick, encrypt);
            // saveTopAuthNoLock returns either null or a three-element array, so this check covers
            // failure.
            if (infos != null && infos.length == 3) {
                topClientPool.saveTopAuth(infos[0], encrypt);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    public void saveEncrypt(String accountId, String encrypt) {
        if (accountId == null || encrypt == null) {
            return;
        }
        jdyEncryptManager.replace(accountId, encrypt);
    }

    /**
     * Returns null when neither the database nor the security store has a value for the account.
     */
    public String getEncrypt(long accountId) {
        String encrypt = jdyEncryptManager.get(accountId);
        //数据库中没有时，从安全存储中读取并写回数据库
        if (encrypt == null) {
            encrypt = SecurityManager.getStringDataStore("PLG_RAND" + accountId);
            if (encrypt != null) {
                // replace(long, ...) writes only when the account id resolves to an account, so an
                // unknown id is returned but not cached.
                jdyEncryptManager.replace(accountId, encrypt);
            }

        }
        return encrypt;
    }

    public TopAndroidClient getTopAndroidClient() {
        return topClientPool.get();
    }

    public TopAndroidClient getTopAndroidClient(Long accountId,
                                                boolean needRefreshIfNotExist) {
        // A null id short-circuits before the account lookup, and a lookup that finds no account
        // is handled by the IAccount overload.
        if (accountId == null) {
            return null;
        }
        IAccount account = mAccountManager.getAccount(accountId);
        return getTopAndroidClient(account, needRefreshIfNotExist);

    }

    public TopAndroidClient getTopAndroidClient(IAccount account,
                                                boolean needRefreshIfNotExist) {
        if (account == null || account.getLongNick() == null) {
            return null;
        }
        // All later lookups use the account returned here, not the one passed in.
        account = mAccountManager.checkTheForeAccount(account);
        String appKey = getTopAppKey(account.getLongNick());
        TopAndroidClient topAndroidClient = topClientPool.get(appKey);
        if (topAndroidClient != null) {
            return topAndroidClient;
        }
        //缓存中没有时，查询已保存的密钥
        topAndroidClient = topClientPool.save(appKey, topAndroidManager.querySec(appKey));
        if (topAndroidClient != null) {
            return topAndroidClient;
        }

        // With the flag false, this method never makes a network call.
        if (!needRefreshIfNotExist) {
            return null;
        }
        return refresh(account);

    }

    /**
     * The argument is a long nick. If an account is found, its long nick replaces the argument,
     * and otherwise the string is used as the key unchanged.
     */
    public String getTopAppKey(String accountId) {
        IAccount account = mAccountManager.getAccount(accountId);
        account = mAccountManager.checkTheForeAccount(account);
        //对accountId进行修正
        accountId = account != null ? account.getLongNick() : accountId;
        return topInfoPool.getAppKey(accountId);
    }

    public TopAndroidClient refresh(long accountId) {
        IAccount account = mAccountManager.getAccount(accountId);
        return refresh(account);
    }

    public TopAndroidClient refresh(String accountId) {
        IAccount account = mAccountManager.getAccount(accountId);
        return refresh(account);
    }

    /**
     * Returns null in five cases: no account, no JDY client, no stored encrypt value, an expired
     * session, or missing auth data. Only the encrypt and session cases also start a re-login.
     */
    public TopAndroidClient refresh(IAccount account) {
        if (account == null) {
            return null;
        }
        account = mAccountManager.checkTheForeAccount(account);
        TopAndroidClient jdyAndroidClient = TopAndroidClientManager.getJdyAndroidClient();
        if (jdyAndroidClient == null) {
            return null;
        }
        String encrypt = jdyEncryptManager.get(account.getLongNick());
        if (StringUtils.isEmpty(encrypt)) {
            doReLoginJdy(account);
            return null;
        }
        Pair<String[], Boolean> info = doRefreshLock(jdyAndroidClient, account, encrypt);
        // second is true only when needReLoginJdy found a session-expire error code.
        if (info.second != null && info.second) {
            doReLoginJdy(account);
            return null;
        }
        if (info.first != null && info.first.length == 3) {
            // The client is built from the full auth JSON text at index 0, together with the same
            // encrypt value.
            return topClientPool.saveTopAuth(info.first[0], encrypt);
        }

        return null;

    }

    /**
     * Synchronized on the singleton, so concurrent refreshes send TOP_AUTH requests one at a time.
     * The Pair holds the saved auth array, or null, and whether a re-login is needed.
     */
    private synchronized Pair<String[], Boolean> doRefreshLock(TopAndroidClient jdyAndroidClient,
                                                               IAccount account, String encrypt) {
        IConfig config = CoreApiImpl.getInstance().getConfigImpl();
        TopParameters par = new TopParameters();
        par.addParam("api_v", "2");
        String url;
        // Uses HTTPS only when the TOP_AUTH entry's type equals JDY_API.HTTPS.
        url = config.getJdyApiUrl(JDY_API.TOP_AUTH.type == JDY_API.HTTPS, JDY_API.TOP_AUTH.api);
        JDYApiExtRequest req = new JDYApiExtRequest(jdyAndroidClient, url, par,
                Request.HttpMethod.POST, account.getUserId(), account.getNick(),
                account.getParentUserId(), account.getParentNick(), account.getJdyUsession(),
                config.getString(
                        "VERSION_NAME"));
        Response resp = req.execute();
        if (resp != null && resp.isSuccess()) {
            JSONObject jsonObject = resp.getUniqueJSON();
            try {
                if (jsonObject == null) {
                    LogUtil.e(TAG, " doRefreshLock ,no data " + resp);
                    // A successful response without a JSON body yields no auth data but does not
                    // trigger a re-login.
                    return new Pair<String[], Boolean>(null, false);
                }
                // getJSONObject throws if the key is absent. The catch below turns that into a
                // null result with no re-login.
                JSONObject auth = jsonObject.getJSONObject("top_auth_post_response");
                String[] info = saveTopAuthNoLock(auth, account.getLongNick(), encrypt);
                return new Pair<String[], Boolean>(info, false);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
                return new Pair<String[], Boolean>(null, false);
            }
        } else {
            LogUtil.e(TAG, " doRefreshLock failed " + resp);
            boolean needRelogin = needReLoginJdy(resp, account);
            return new Pair<String[], Boolean>(null, needRelogin);
        }
    }

    /**
     * Takes no lock of its own: it runs under doRefreshLock's lock when refreshing but
     * unsynchronized from saveTopAndroidClient. It returns [JSON text, app key, app secret], or
     * null if any argument is null or any step throws.
     */
    private String[] saveTopAuthNoLock(JSONObject json,
                                       String accountId, String encrypt) {
        if (json == null || accountId == null || encrypt == null) {
            return null;
        }
        try {
            String appKey = json.getString("appkey");
            // The secret arrives encrypted in app_sec and is decrypted with the account's encrypt
            // value, so a wrong encrypt value fails here.
            String appSecret = DESUtils.decrypt(encrypt, json.getString("app_sec"));
            //保存密钥
            topAndroidPool.save(appKey, appSecret);
            //保存appKey
            topInfoPool.save(accountId, appKey);
            String[] arr = new String[3];
            arr[0] = json.toString();
            arr[1] = appKey;
            arr[2] = appSecret;
            return arr;

        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * 是否需要重新登陆jdy
     *
     * @param response
     * @param account
     * @return 会话过期时返回true
     */
    private boolean needReLoginJdy(Response response, IAccount account) {
        // True only for an API error whose code matches one of the two session-expire codes. A
        // null response, no error, or an error with only an exception all give false.
        if (response == null) {
            return false;
        }
        RequestError error = response.getRequestError();
        if (error == null) {
            return false;
        }
        ApiError apiError = error.getApiError();
        Exception exception = error.getException();
        if (apiError != null) {
            LogUtil.e(TAG, apiError.getMsg());
        } else if (exception != null) {
            LogUtil.e(TAG, exception.getMessage(), exception);
        }

        // A failure that is not a session error is only logged by the caller and does not force a
        // re-login.
        if (apiError != null && (StringUtils.equals(apiError.getErrorCode(),
                ErrorType.USESSION_EXPIRE.errFullCode) || StringUtils.equals(apiError.getErrorCode(),
                ErrorType.TOP_SESSION_EXPIRE.errFullCode))) {
            LogUtil.e(TAG, "session expired " + apiError.getMsg() + " , account " + account.getLongNick());
            return true;
        }
        return false;
    }

    private void doReLoginJdy(final IAccount account) {
        LogUtil.d(TAG, "doReLoginJdy");
        if (account == null) {
            return;
        }
        // Submitting to the thread pool lets refresh return null at once. The handler field is
        // read when the task runs, not when it is submitted.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (sessionExpiredHandler != null) {
                    sessionExpiredHandler.handleSessionExpire(account.getJdyUsession(), account.getUserId(), null);
                }
            }
        }, "TopClientManager doReLoginJdy ", true);
    }

    @Override
    public void onPostLogin(IAccount account, boolean is) {
        refresh(account);
    }

    @Override
    public void onPreLogout(IAccount account, boolean is) {

    }

    @Override
    public void onPostLogoutAll() {

    }

}
