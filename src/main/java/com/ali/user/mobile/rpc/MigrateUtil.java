/*
 * Picks between an old and a new mtop API name by asking a gray-release endpoint once and caching
 * the answer in a static flag for later calls; select is the method callers use.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;

public class MigrateUtil {
    private static final String GRAY_API = "mtop.alibaba.intl.member.migrate.gray";
    public static final String GRAY_OPEN_RES = "icbu";
    private static Boolean grayOpen = null;

    public static class GrayRes extends RpcResponse<String> {
        public String result;
    }

    /**
     * 是否使用新的mtop
     *
     * @return true：使用新mtop，false：使用旧mtop
     */
    public static boolean useNewApi() {
        if (null == grayOpen) {
            // The flag is set before the request, so a thrown exception or a null response leaves
            // the new API selected and the request is never repeated.
            grayOpen = true;//默认打开，请求失败时保持打开
            try {
                RpcRequest rpcRequest = new RpcRequest();
                rpcRequest.API_NAME = GRAY_API;
                GrayRes result = ServiceFactory.getService(RpcService.class).post(rpcRequest, GrayRes.class);
                if (result != null) {
                    // Only an exact "icbu" result keeps the new API; any other value, including
                    // null, switches to the old one.
                    grayOpen = GRAY_OPEN_RES.equals(result.result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return grayOpen;
    }

    public static String select(String oldMtop, String newMtop) {
        return useNewApi() ? newMtop : oldMtop;
    }
}
