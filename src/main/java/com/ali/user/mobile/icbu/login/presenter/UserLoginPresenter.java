// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.login.presenter;

import android.content.Intent;
import com.ali.user.mobile.icbu.login.ui.AliUserChangeBindFragment;
import com.ali.user.mobile.icbu.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;

public class UserLoginPresenter {
    public UserLoginPresenter(AliUserLoginFragment arg0, LoginParam arg1) {}
    public UserLoginPresenter(AliUserChangeBindFragment arg0, LoginParam arg1) {}

    public void buildLoginParam(String arg0, String arg1) {}
    public void fetchUrlAndToWebView(Object arg0, String arg1) {}
    public LoginParam getLoginParam() {
        return null;
    }
    public void login() {}
    public void onActivityResult(int arg0, int arg1, Intent arg2) {}
    public void onDestory() {}
    public void onLoginFail(RpcResponse arg0) {}
    public void onLoginSuccess(String arg0, RpcResponse arg1) {}
    public void onStart() {}
    public void setSnsToken(String arg0, String arg1) {}
}
