// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
// Clients are registered per app key with their secret and environment; access tokens are not
// kept here (none is issued without the platform).
package com.taobao.top.android;

import android.content.Context;
import com.taobao.top.android.auth.AccessToken;

import java.util.concurrent.ConcurrentHashMap;

public class TopAndroidClient {
    private static final ConcurrentHashMap<String, TopAndroidClient> sClients = new ConcurrentHashMap<>();

    private Context context;
    private String appKey;
    private String appSecret;
    private String callbackUrl;
    private TopEnv env;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;

    /** Registers (or replaces) the client of the app key. */
    public static void registerAndroidClient(Context context, String appKey, String appSecret, String callbackUrl, TopEnv env) {
        if (appKey == null) {
            return;
        }
        TopAndroidClient client = new TopAndroidClient();
        client.context = context == null ? null : context.getApplicationContext();
        client.appKey = appKey;
        client.appSecret = appSecret;
        client.callbackUrl = callbackUrl;
        client.env = env;
        sClients.put(appKey, client);
    }

    /** The client registered for the app key; null when none was registered. */
    public static TopAndroidClient getAndroidClientByAppKey(String appKey) {
        return appKey == null ? null : sClients.get(appKey);
    }

    public AccessToken getAccessToken(long userId) {
        return null;
    }
    public String getAppKey() {
        return appKey;
    }
    public String getAppSecret() {
        return appSecret;
    }
    public String getCallbackUrl() {
        return callbackUrl;
    }
    public int getConnectTimeout() {
        return connectTimeout;
    }
    public Context getContext() {
        return context;
    }
    public TopEnv getEnv() {
        return env;
    }
    public int getReadTimeout() {
        return readTimeout;
    }
    /** The platform's clock; null as no time was learned from it. */
    public Long getRemoteTimestamp() {
        return null;
    }
    public void setConnectTimeout(Integer timeout) {
        if (timeout != null) {
            connectTimeout = timeout;
        }
    }
    public void setReadTimeout(Integer timeout) {
        if (timeout != null) {
            readTimeout = timeout;
        }
    }
}
