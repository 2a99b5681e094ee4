// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.login.presenter;

import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public class BaseLoginView {
    public void dismissAlertDialog() {}
    public void dismissLoading() {}
    public Object getBaseActivity() {
        return null;
    }
    public Object isActive() {
        return null;
    }
    public void onError(RpcResponse<LoginReturnData> arg0) {}
    public void onSuccess(String arg0, RpcResponse<LoginReturnData> arg1) {}
    public void showLoading() {}
    public String toast(String arg0, int arg1) {
        return null;
    }
}
