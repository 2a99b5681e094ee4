// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.login.presenter;

import com.ali.user.mobile.icbu.login.ui.AliUserEmailLoginFragment;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;

public class EmailLoginPresenter {
    private final LoginParam loginParam;

    public EmailLoginPresenter(AliUserEmailLoginFragment arg0, LoginParam arg1) {
        this.loginParam = arg1;
    }

    public void buildLoginParam(String arg0) {}
    public LoginParam getLoginParam() {
        return loginParam;
    }
    public void getVerifyCode() {}
    public void login() {}
    public void onLoginFail(RpcResponse arg0) {}
    public void onLoginSuccess(String arg0, RpcResponse arg1) {}
    public void setSnsToken(String arg0, String arg1) {}
}
