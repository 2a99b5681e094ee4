// Stand-in for the Tencent (QQ/WeChat) SDK: no app to share to or sign in with is present. Only the members the program calls, written from its callers.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class IWXAPI {
    public void registerApp(String arg0) {}
    public void sendReq(SendAuth.Req arg0) {}
}
