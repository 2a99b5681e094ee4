/*
 * Carries the settings shared by gateway requests: the application context, app key, a provider of
 * device id, language, channel and access tokens, the server URL, hook and log switches, and
 * connection and read timeouts. Both constructors call getApplicationContext on the passed
 * context, so a null context throws NullPointerException. The log switch is static, so setting it
 * through any instance changes it for every instance.
 */
package com.alibaba.icbu.android.ocean;

import android.content.Context;

public class OceanContext {

    /**
     * Static, so one value is shared by all OceanContext instances.
     */
    public static boolean ennablePrintLog = false;

    /**
     * Default server URL, used until setOceanEnv replaces it.
     */
    private String mOceanEnv = "https://gateway.example";
    private boolean ennableHook = false;

    /**
     * Both timeouts start at 0 and keep it until a setter is called; the setters do no range
     * check.
     */
    private long mConnectionTimeoutMillis = 0;
    private long mReadTimeoutMillis = 0;

    // 是否使用havana的session信息，默认为true，使用
    public boolean enableHavanaSession = true;

    /**
     * Application context.
     */
    public final Context context;

    /**
     * App key.
     */
    public final int appKey;

    /**
     * Extra data provider, used to provide extra info such as device id, language, channel and access token.
     */
    public final RequestExtraProvider extraDataProvider;

    /**
     * Context constructor with a provider that returns no extra data.
     * @param context: the application context.
     * @param appKey: app key
     */
    public OceanContext(Context context, int appKey) {
        this.appKey = appKey;
        this.context = context.getApplicationContext();
        // Every method of this provider returns null, including both getAccessToken overloads.
        extraDataProvider = new RequestExtraProvider() {
            @Override
            public String getDeviceId(Context context) {
                return null;
            }

            @Override
            public String getLanguage(Context context) {
                return null;
            }

            @Override
            public String getChannel(Context context) {
                return null;
            }

            @Override
            public String getAccessToken(Context context) {
                return null;
            }

            @Override
            public String getAccessToken(Context context, String accountName) {
                return null;
            }
        };
    }

    /**
     *
     * @param context: the application context.
     * @param appKey: app key
     * @param extraDataProvider: extra data provider
     */
    public OceanContext(Context context, int appKey, RequestExtraProvider extraDataProvider) {
        this.appKey = appKey;
        this.context = context.getApplicationContext();
        // The provider is stored as given, with no null check.
        this.extraDataProvider = extraDataProvider;
    }

    public void setOceanEnv(String serverUrl) {
        this.mOceanEnv = serverUrl;
    }

    public String getOceanEnv() {
        return mOceanEnv;
    }

    public boolean isEnnableHook() {
        return ennableHook;
    }

    public void setEnnableHook(boolean ennableHook) {
        this.ennableHook = ennableHook;
    }

    /**
     * Writes the static field, affecting every instance.
     */
    public void setEnnablePrintLog(boolean isEnablePrintResult) {
        OceanContext.ennablePrintLog = isEnablePrintResult;
    }

    public void setConnectionTimeoutMillis(long connectionTimeoutMillis) {
        this.mConnectionTimeoutMillis = connectionTimeoutMillis;
    }

    public long getConnectionTimeoutMillis() {
        return this.mConnectionTimeoutMillis;
    }

    public long getReadTimeoutMillis() {
        return this.mReadTimeoutMillis;
    }

    public void setReadTimeoutMillis(long readTimeoutMillis) {
        this.mReadTimeoutMillis = readTimeoutMillis;
    }
}
