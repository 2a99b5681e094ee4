// Written from the program's own callers: the members they use. The sign-in page opens through the
// program's navigator (the sign-in SDK's NavigatorService).
package com.taobao.login4android.login;

import android.os.Bundle;
import com.ali.user.mobile.allinone.navigation.NavigatorServiceImpl;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public class LoginController {
    private static final LoginController INSTANCE = new LoginController();
    public static LoginController getInstance() {
        return INSTANCE;
    }
    public void logout() {}
    public void processAutoLoginResponse(RpcResponse<LoginReturnData> rpcResponse, boolean arg1) {}
    /** Opens the sign-in page with the caller's extras; the page reports the sign-in. */
    public void userLogin(boolean arg0, boolean arg1, Bundle extras) {
        new NavigatorServiceImpl().openLoginPage(DataProviderFactory.getApplicationContext(), null, extras);
    }
}
