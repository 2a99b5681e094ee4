package com.alibaba.intl.android.network;

/**
 * Settings of the request layer: whether the certificate hook (trust of a proxy's certificate,
 * for debugging) is on, and the User-Agent that requests send.
 */
public class NetworkConfig {

    private boolean mHookEnabled;

    public boolean isHookEnabled() {
        return mHookEnabled;
    }

    public void setHookEnabled(boolean hookEnabled) {
        mHookEnabled = hookEnabled;
    }

    /** The system's HTTP agent. */
    public String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
