// Written from the program's own callers: the members they use.
package com.taobao.login4android.login;

import android.os.Bundle;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public class LoginController {
    private static final LoginController INSTANCE = new LoginController();
    public static LoginController getInstance() {
        return INSTANCE;
    }
    public void logout() {}
    public void processAutoLoginResponse(RpcResponse<LoginReturnData> arg0, boolean arg1) {}
    public void userLogin(boolean arg0, boolean arg1, Bundle arg2) {}
}
