// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.login.service.impl;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.login.model.LoginTokenResponseData;
import java.util.Map;

public class UserLoginServiceImpl {
    private static final UserLoginServiceImpl INSTANCE = new UserLoginServiceImpl();
    public void applyToken(Integer arg0, String arg1, Map<String, String> arg2, RpcRequestCallback arg3) {}
    public LoginTokenResponseData applyUnifySSOToken(int arg0, String arg1, String arg2, String arg3, Object arg4) {
        return null;
    }
    public void emailLogin(LoginParam arg0, RpcRequestCallback arg1) {}
    public static UserLoginServiceImpl getInstance() {
        return INSTANCE;
    }
    public com.ali.user.mobile.rpc.RpcResponse<com.ali.user.mobile.rpc.login.model.LoginReturnData> loginByToken(com.ali.user.mobile.login.param.LoginParam arg0) {
        return unavailable();
    }
    public void loginByToken(LoginParam arg0, RpcRequestCallback arg1) {}
    public com.ali.user.mobile.rpc.RpcResponse<com.ali.user.mobile.rpc.login.model.LoginReturnData> unifyLoginWithTaobaoGW(com.ali.user.mobile.login.param.LoginParam arg0) {
        return unavailable();
    }
    public void unifyLoginWithTaobaoGW(LoginParam arg0, RpcRequestCallback arg1) {}
    public com.ali.user.mobile.rpc.RpcResponse<com.ali.user.mobile.rpc.login.model.LoginReturnData> unifySsoTokenLogin(com.ali.user.mobile.login.param.LoginParam arg0) {
        return unavailable();
    }

    /** No sign-in service is reachable: the answer is a failure with no data. */
    private static com.ali.user.mobile.rpc.RpcResponse<com.ali.user.mobile.rpc.login.model.LoginReturnData> unavailable() {
        com.ali.user.mobile.rpc.RpcResponse<com.ali.user.mobile.rpc.login.model.LoginReturnData> response =
                new com.ali.user.mobile.rpc.RpcResponse<>();
        response.code = -1;
        response.message = "sign-in service unavailable";
        return response;
    }
}
