/*
 * Holds the SDK's global settings in one instance made when the class loads. Each setter returns
 * that instance, so calls can be chained as TaoSDK.init does. Fields are plain, with no locking,
 * and stay null until set.
 */
package android.taobao.common;

import android.content.Context;
import android.taobao.apirequest.IEcodeProvider;

/**
 * The settings the app gives the SDK once at start: its context, app key and secret, channel id
 * (ttid), the API base url and the provider of the user's ecode.
 */
public class SDKConfig {
    private static final SDKConfig sInstance = new SDKConfig();

    private Context mGlobalContext;
    private String mGlobalAppkey;
    private String mGlobalAppSecret;
    private String mGlobalTtid;
    private String mGlobalBaseUrl;
    private IEcodeProvider mGlobalIEcodeProvider;

    public static SDKConfig getInstance() {
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to reach the settings.
     */
    private SDKConfig() {
    }

    public Context getGlobalContext() {
        return mGlobalContext;
    }

    public SDKConfig setGlobalContext(Context context) {
        // Keeps the application context when there is one, so the static instance does not hold a
        // short-lived Activity; if getApplicationContext gives null the given context is kept, and
        // null clears the setting.
        mGlobalContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    public String getGlobalAppkey() {
        return mGlobalAppkey;
    }

    public SDKConfig setGlobalAppkey(String appkey) {
        mGlobalAppkey = appkey;
        return this;
    }

    public String getGlobalAppSecret() {
        return mGlobalAppSecret;
    }

    public SDKConfig setGlobalAppSecret(String appSecret) {
        mGlobalAppSecret = appSecret;
        return this;
    }

    public String getGlobalTtid() {
        return mGlobalTtid;
    }

    public SDKConfig setGlobalTtid(String ttid) {
        mGlobalTtid = ttid;
        return this;
    }

    public String getGlobalBaseUrl() {
        return mGlobalBaseUrl;
    }

    public SDKConfig setGlobalBaseUrl(String baseUrl) {
        mGlobalBaseUrl = baseUrl;
        return this;
    }

    /**
     * May be null; MTaoApiRequest.addSysParamBigPipe then leaves the ecode out.
     */
    public IEcodeProvider getGlobalIEcodeProvider() {
        return mGlobalIEcodeProvider;
    }

    public SDKConfig setGlobalIEcodeProvider(IEcodeProvider provider) {
        mGlobalIEcodeProvider = provider;
        return this;
    }
}
