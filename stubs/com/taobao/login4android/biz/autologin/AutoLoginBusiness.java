// Stand-in for the Taobao login SDK: no sign-in service is reachable, so it answers "not signed in". Only the members the program calls, written from its callers.
package com.taobao.login4android.biz.autologin;

import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public class AutoLoginBusiness {
    /** No sign-in service answers here: there is no response to the token. */
    public RpcResponse<LoginReturnData> autoLogin(String token, String userId, int site, boolean isFromLoginPage, String extra) {
        return null;
    }
    /** No sign-in service answers here: there is no response to the token. */
    public RpcResponse<LoginReturnData> autoLogin(String token, String userId, int site, String apiReferer) {
        return null;
    }
    /** No sign-in service answers here: there is no response to the old token. */
    public RpcResponse<LoginReturnData> oldLogin(String userId, String token, int site, Object apiReferer) {
        return null;
    }
}
