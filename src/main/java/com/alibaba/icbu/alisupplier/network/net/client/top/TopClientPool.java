/*
 * Caches TopAndroidClient instances by app key, with every public method synchronized on the pool.
 * save registers a client using the context, callback and environment from IConfig, applies
 * optional timeouts and caches the client. saveTopAuth decodes an auth JSON, calls save, and hands
 * the token JSON to TopAndroidClientManager. On a cache miss, get(appKey) falls back to
 * TopAndroidClient's own lookup.
 */
package com.alibaba.icbu.alisupplier.network.net.client.top;

import androidx.collection.ArrayMap;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.config.IConfig;
import com.alibaba.icbu.alisupplier.network.net.client.TopAndroidClientManager;
import com.alibaba.icbu.alisupplier.utils.DESUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.qianniu.android.base.Env;
import com.taobao.top.android.TopAndroidClient;

import org.json.JSONObject;

/**
 * 维护TopAndroidClient对象的缓存
 */
public class TopClientPool {

    private final static String TAG = "TopClientPool";

    /**
     * Maps app key to client, with an initial capacity of 3; entries are only ever added or
     * overwritten.
     */
    private final ArrayMap<String, TopAndroidClient> topAndroidClientArrayMap;

    public TopClientPool() {
        topAndroidClientArrayMap = new ArrayMap<>(3);
    }

    /**
     * 获取任意当前的TopAndroidClient引用
     */
    public synchronized TopAndroidClient get() {
        if (topAndroidClientArrayMap.size() == 0) {
            return null;
        }
        // Returns whichever client the map iterates first, so with several keys cached the result
        // is not tied to any particular key.
        return topAndroidClientArrayMap.values().iterator().next();
    }

    /**
     * 根据appKey获取对应的TopAndroidClient引用.
     */
    public synchronized TopAndroidClient get(String appKey) {
        // An empty cache returns null without asking TopAndroidClient, so this lookup finds
        // nothing until save has cached at least one client.
        if (appKey == null || topAndroidClientArrayMap.size() == 0) {
            return null;
        }

        TopAndroidClient topAndroidClient = topAndroidClientArrayMap.get(appKey);
        if (topAndroidClient != null) {
            return topAndroidClient;
        }
        // On a cache miss, it asks TopAndroidClient for a client already registered under this key
        // and caches the client if one is found.
        topAndroidClient = TopAndroidClient.getAndroidClientByAppKey(appKey);
        if (topAndroidClient != null) {
            addToCacheNoLock(appKey, topAndroidClient);
        }
        return topAndroidClient;
    }

    /**
     * 注册新的TopAndroidClient
     */
    public synchronized TopAndroidClient save(String appKey, String appSec) {
        if (appKey == null || appSec == null) {
            return null;
        }

        IConfig config = CoreApiImpl.getInstance().getConfigImpl();
        // Registration must come first, because getAndroidClientByAppKey below looks the client up
        // by this key.
        TopAndroidClient.registerAndroidClient(CoreApiImpl.getInstance().getContext(), appKey, appSec, config.getString("APP_CALLBACK"), (Env) config.getTopEnv());

        TopAndroidClient topAndroidClient = TopAndroidClient.getAndroidClientByAppKey(appKey);
        if (topAndroidClient == null) {
            return null;
        }

        // Each timeout is applied only when the config holds a value; otherwise the client's
        // setting is left untouched.
        Integer connectTimeout = config.getInteger("API_CONNECT_TIMEOUT");
        if (connectTimeout != null) {
            topAndroidClient.setConnectTimeout(connectTimeout);
        }

        Integer readTimeout = config.getInteger("API_READ_TIMEOUT");
        if (readTimeout != null) {
            topAndroidClient.setReadTimeout(readTimeout);
        }

        addToCacheNoLock(appKey, topAndroidClient);
        return topAndroidClient;
    }

    /**
     * 保存TopAndroidClient和认证信息
     */
    public synchronized TopAndroidClient saveTopAuth(String topAuth, String as) {
        TopAndroidClient topAndroidClient = null;
        if (topAuth == null || as == null) {
            return null;
        }
        try {
            JSONObject authJson = new JSONObject(topAuth);
            String appkey = authJson.getString("appkey");
            String appsec = authJson.getString("app_sec");
            appsec = DESUtils.decrypt(as, appsec);

            // save takes this object's monitor again, which Java allows for the same thread, and
            // caches the client.
            topAndroidClient = save(appkey, appsec);

            if (topAndroidClient != null) {
                // For example, a JSON with sub_taobao_user_id 7 and taobao_user_id 5 gives 7; if
                // it has neither field, 0 is passed on.
                long userId = 0;
                //优先使用sub_taobao_user_id，其次taobao_user_id
                if (authJson.has("sub_taobao_user_id")) {
                    userId = authJson.getLong("sub_taobao_user_id");
                } else if (authJson.has("taobao_user_id")) {
                    userId = authJson.getLong("taobao_user_id");
                }

                TopAndroidClientManager.getInstance().addAccessToken(userId, topAndroidClient.getAppKey(), authJson.toString());
            }
        } catch (Exception ex) {
            // Any parse, decrypt or token failure returns null, even if save has already cached
            // the client.
            LogUtil.e(TAG, ex.getMessage(), ex);
            return null;
        }
        return topAndroidClient;
    }

    /**
     * 将client加入到缓存中
     */
    private void addToCacheNoLock(String appKey, TopAndroidClient topAndroidClient) {
        if (topAndroidClient == null || appKey == null) {
            return;
        }

        topAndroidClientArrayMap.put(appKey, topAndroidClient);
    }


}
