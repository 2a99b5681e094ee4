// Written from the program's own callers: the members they use.
package com.ali.user.mobile.login.biz;

import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public interface ILoginBusiness {
    Object alimember_alert_findpwd = null;
    Object aliuser_tb_login_exception = null;
    Object find_pwd_confirm = null;

    default void failLogin() {}
    boolean filter(RpcResponse<LoginReturnData> arg0);
    default void name() {}
    default void put(String arg0, String arg1) {}
}
