/*
 * Sends two parameterless "MCBasic" requests over MCChannelClientProxy: op 6 asks whether
 * notifications are forbidden, and op 7 clears that state.
 */
package com.taobao.daldafen.mc.adapter.base;

import com.alibaba.icbu.alisupplier.mc.MCChannelClientProxy;
import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.alibaba.icbu.alisupplier.mc.api.RemoteResponse;
import com.taobao.qianniu.mc.executor.MCBasicApiExecutor;

public class NotificationEnvMN {

    private static RemoteApi generatorApi(int op) {
        RemoteApi remoteApi = new RemoteApi();
        remoteApi.setType("MCBasic");
        remoteApi.setApi(op);
        return remoteApi;
    }

    /**
     * A failed call returns false, the same value as "not forbidden".
     */
    public static boolean checkNotificationForbidden() {
        RemoteApi remoteApi = generatorApi(6);
        RemoteResponse response = MCChannelClientProxy.getInstance().invokeServerApi(remoteApi);
        if (response.isSuccess()) {
            return MCBasicApiExecutor.unPackCheckNotificationForbiddenResp(response.getData());
        }
        return false;
    }

    /**
     * Returns only whether the server reported success for op 7.
     */
    public static boolean clearNotificationForbidden() {
        RemoteApi remoteApi = generatorApi(7);
        RemoteResponse response = MCChannelClientProxy.getInstance().invokeServerApi(remoteApi);
        return response.isSuccess();
    }
}
