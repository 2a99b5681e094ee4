// Stand-in for the DingPaaS AIM messaging SDK: DPSAuthService, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSAuthService {
    public Object addListener(com.alibaba.dingpaas.base.DPSAuthListener arg0) { return null; }
    public Object getConnectionStatus() { return null; }
    public void login() {}
    public Object logout(com.alibaba.dingpaas.base.DPSLogoutListener arg0) { return null; }
    public void removeAllListeners() {}
}
