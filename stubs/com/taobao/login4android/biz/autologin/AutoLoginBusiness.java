// Stand-in for the Taobao login SDK: no sign-in service is reachable, so it answers "not signed in". Only the members the program calls, written from its callers.
package com.taobao.login4android.biz.autologin;

import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public class AutoLoginBusiness {
    /** No sign-in service answers here: there is no response to the token. */
    public RpcResponse<LoginReturnData> autoLogin(String token, String userId, int site, boolean isFromLoginPage, String extra) {
        return null;
    }
    public void autoLogin(String arg0, String arg1, int arg2, String arg3) {}
    public Object oldLogin(String arg0, String arg1, int arg2, Object arg3) {
        return null;
    }
}
