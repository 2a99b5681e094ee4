/*
 * A single, lazily created holder of Weex settings shared across the process. The module loader
 * writes the URL flag and agent string into it during startup, and records in the static flag
 * whether initialization succeeded.
 */
package com.alibaba.android.intl.weex;

import android.text.TextUtils;

public class WeexContext {
    private static WeexContext sInstance = null;
    public static boolean hasWeexInitSuccess = false;
    private boolean supportAllUrlAsWeexUrl = false;
    private String mWeexAgent;

    public boolean supportRemoteDebug = false;

    private WeexContext() {
    }

    /**
     * The instance is checked twice, outside and inside the class lock, so only the first caller
     * creates it.
     */
    public static WeexContext getsInstance() {
        if (sInstance == null) {
            synchronized (WeexContext.class) {
                if (sInstance == null) {
                    sInstance = new WeexContext();
                }
            }
        }
        return sInstance;
    }

    public void setSupportAllUrlAsWeexUrl(boolean supportAllUrlAsWeexUrl) {
        this.supportAllUrlAsWeexUrl = supportAllUrlAsWeexUrl;
    }

    public boolean isSupportAllUrlAsWeexUrl() {
        return supportAllUrlAsWeexUrl;
    }

    public void setWeexAgent(String weexAgent) {
        mWeexAgent = weexAgent;
    }

    public String getWeexAgent() {
        // A null or empty agent falls back to the fixed default string.
        if (TextUtils.isEmpty(mWeexAgent)) {
            return "ICBUWeexContainer/1.0";
        }
        return mWeexAgent;
    }
}
