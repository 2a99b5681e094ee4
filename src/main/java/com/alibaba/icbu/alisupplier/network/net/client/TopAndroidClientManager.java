/*
 * Owns the app's single TOP Android client and the per-account store of access tokens. The client
 * is registered from config values (app key, secret, callback and environment), either after login
 * through onPostLogin or on the first getJdyAndroidClient call. sInit marks that registration was
 * attempted, so a failed lookup is logged rather than retried. Each getJdyAndroidClient call
 * reapplies the configured timeouts. Access tokens are stored as JSON in the account's
 * preferences, keyed by app key, and getAccessToken reads that store first and falls back to the
 * client.
 */
package com.alibaba.icbu.alisupplier.network.net.client;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.config.IConfig;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.qianniu.android.base.Env;
import com.taobao.top.android.TOPUtils;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.auth.AccessToken;

import java.util.concurrent.atomic.AtomicBoolean;

public class TopAndroidClientManager implements LoginJdyCallback {

	private static final String sTAG = "TopAndroidClientManager";
	
	private TopAndroidClient jdyAndroidClient;

	/**
	 * Read from config at registration and pushed onto the client on every getJdyAndroidClient
	 * call; null leaves the client's own timeout.
	 */
	private Integer connectTimeout;
	
	private Integer readTimeout;
	
	private IConfig configManager = CoreApiImpl.getInstance().getConfigImpl();

	private IAccountBehalf mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    /**
     * Static, and set once registration has run, even if the client lookup then returned null.
     */
    private static AtomicBoolean sInit = new AtomicBoolean(false);
	
	private TopAndroidClientManager() {

	}

	/**
	 * The holder class makes the JVM create the instance lazily and once, on the first getInstance
	 * call.
	 */
	private static class SingletonHolder {
		private static final TopAndroidClientManager sInstance = new TopAndroidClientManager();
	}

	public static TopAndroidClientManager getInstance() {

		return SingletonHolder.sInstance;
	}

	/**
	 * Synchronized so that concurrent callers register the client at most once; later calls with a
	 * client present only log.
	 */
	synchronized public void initJdyAndroidClient() {
	    LogUtil.d(sTAG, "initJdyAndroidClient.");
	    
		if (null == jdyAndroidClient) {
			connectTimeout = configManager.getInteger("API_CONNECT_TIMEOUT");
			readTimeout = configManager.getInteger("API_READ_TIMEOUT");

			TopAndroidClient.registerAndroidClient(CoreApiImpl.getInstance().getContext(),//
					configManager.getString("APP_KEY"), configManager.getString("APP_SECRET"),//
					configManager.getString("APP_CALLBACK"), (Env)configManager.getTopEnv());
			jdyAndroidClient = TopAndroidClient.getAndroidClientByAppKey(configManager.getString("APP_KEY"));

            sInit.set(true);
		}
	}

	public static TopAndroidClient getJdyAndroidClient() {
	    TopAndroidClientManager instance = getInstance();
	    if (instance.jdyAndroidClient == null) {
	        if (!sInit.get()) {
	            LogUtil.d(sTAG, "getJdyAndroidClient : has not init, do initJdyAndroidClient.");
	            instance.initJdyAndroidClient();
	        } else {
	            LogUtil.e(sTAG, "getJdyAndroidClient : failed, client is null.");
	        }
	    }
	    // Timeouts are applied whenever the client is handed out, not only at creation.
	    if(instance.connectTimeout != null && instance.jdyAndroidClient != null){
	        instance.jdyAndroidClient.setConnectTimeout(instance.connectTimeout);
	    }
	    
	    if(instance.readTimeout != null && instance.jdyAndroidClient != null){
	        instance.jdyAndroidClient.setReadTimeout(instance.readTimeout);
	    }
	    return instance.jdyAndroidClient;
	}
	
	// 实现接口
	
	// 在onPostLogin时初始化jdy client
	@Override
    public void onPostLogin(IAccount account, boolean installNewUI) {
        initJdyAndroidClient();
    }

    @Override
    public void onPreLogout(IAccount account, boolean updateAccountList) {

    }

    @Override
    public void onPostLogoutAll() {

    }

    /**
     * Prefix of the preference key. With userId 42 and app key "abc", the token goes into account
     * "42" under TOP_ANDROID_ACCESS_TOKEN_KEYabc.
     */
    private static final String TOP_ANDROID_ACCESS_TOKEN_KEY = "TOP_ANDROID_ACCESS_TOKEN_KEY";

    /**
     * An empty app key or a null token is silently ignored; an existing entry is overwritten.
     */
    public void addAccessToken(long userId, String appKey, AccessToken token) {
        if (TextUtils.isEmpty(appKey) || token == null) {
            return;
        }
        PriviVel.account(String.valueOf(userId)).putString(TOP_ANDROID_ACCESS_TOKEN_KEY + appKey, TOPUtils.convertAccessTokenToJSON(token).toJSONString());
    }

    public void addAccessToken(long userId, String appKey, String jsonTokenValue) {
        if (TextUtils.isEmpty(appKey) || jsonTokenValue == null) {
            return;
        }
        PriviVel.account(String.valueOf(userId)).putString(TOP_ANDROID_ACCESS_TOKEN_KEY + appKey, jsonTokenValue);
    }

    /**
     * Returns null when the client is null. A stored non-empty JSON entry wins; otherwise the
     * client's token is fetched and, if not null, saved for next time.
     */
    public AccessToken getAccessToken(long userId, TopAndroidClient client) {
        if (client == null) {
            return null;
        }
        String jsonString = PriviVel.account(String.valueOf(userId)).getString(TOP_ANDROID_ACCESS_TOKEN_KEY + client.getAppKey(), "");
        if (!TextUtils.isEmpty(jsonString)) {
            return TOPUtils.convertToAccessToken(JSONObject.parseObject(jsonString));
        }
        final AccessToken accessToken = client.getAccessToken(userId);
        if(accessToken != null){
            addAccessToken(userId, client.getAppKey(), accessToken);
        }
        return accessToken;
    }
}
