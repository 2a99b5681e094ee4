// Stand-in for the outside library com.tencent.mm.opensdk.openapi (not served by a registry): only the members the program calls, written from its callers.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class IWXAPI {
    public void registerApp(String arg0) {}
    public void sendReq(SendAuth.Req arg0) {}
}
