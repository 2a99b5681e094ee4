// Stand-in for the outside library com.taobao.dp (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.dp;

import android.content.Context;
import com.taobao.dp.client.IInitResultListener;

public class DeviceSecuritySDK {
    private static final DeviceSecuritySDK INSTANCE = new DeviceSecuritySDK();
    private OnlineHost onlineHost;

    public static DeviceSecuritySDK getInstance(Context arg0) {
        return INSTANCE;
    }
    public String getSecurityToken() {
        return null;
    }
    public void initAsync(String arg0, int arg1, Object arg2, IInitResultListener arg3) {}
    public void initSync(String arg0, int arg1, Object arg2) {}
    public void sendLoginResult(String arg0) {}
    public void setOnlineHost(OnlineHost arg0) { this.onlineHost = arg0; }
}
