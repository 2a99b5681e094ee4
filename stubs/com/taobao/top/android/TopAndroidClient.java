// Stand-in for the outside library com.taobao.top.android (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.top.android;

import com.taobao.top.android.auth.AccessToken;

public class TopAndroidClient {
    public AccessToken getAccessToken(long arg0) {
        return null;
    }
    public static TopAndroidClient getAndroidClientByAppKey(String arg0) {
        return new TopAndroidClient();
    }
    public Object getAppKey() {
        return null;
    }
    public String getAppSecret() {
        return null;
    }
    public Object getConnectTimeout() {
        return null;
    }
    public Object getContext() {
        return null;
    }
    public void getEnv() {}
    public Object getReadTimeout() {
        return null;
    }
    public Long getRemoteTimestamp() {
        return null;
    }
    public void setConnectTimeout(Integer arg0) {}
    public void setReadTimeout(Integer arg0) {}
}
