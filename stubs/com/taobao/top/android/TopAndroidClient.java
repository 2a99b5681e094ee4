// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
package com.taobao.top.android;

import android.content.Context;
import com.taobao.top.android.auth.AccessToken;

public class TopAndroidClient {
    public AccessToken getAccessToken(long arg0) {
        return null;
    }
    public static TopAndroidClient getAndroidClientByAppKey(String arg0) {
        return new TopAndroidClient();
    }
    public String getAppKey() {
        return null;
    }
    public String getAppSecret() {
        return null;
    }
    public Object getConnectTimeout() {
        return null;
    }
    public Context getContext() {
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
