// Stand-in for the outside library com.taobao.android.sns4android (not served by a registry): no
// sign-in service is reachable, so the launch info answer carries no value. Only the members the
// program calls, written from its callers.
package com.taobao.android.sns4android;

import com.ali.user.mobile.login.model.AppLaunchInfo;
import com.ali.user.mobile.rpc.RpcResponse;

public class SNSRpcServiceImpl {
    private static final SNSRpcServiceImpl INSTANCE = new SNSRpcServiceImpl();

    public RpcResponse<AppLaunchInfo> getAppLaunchInfo(String lastLoginType, String loginFrom) {
        RpcResponse<AppLaunchInfo> response = new RpcResponse<AppLaunchInfo>();
        response.code = 6;
        response.message = "service unavailable";
        return response;
    }

    public static SNSRpcServiceImpl getInstance() {
        return INSTANCE;
    }
}
