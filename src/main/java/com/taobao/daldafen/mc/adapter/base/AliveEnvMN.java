/*
 * Sends two "MCBasic" requests over MCChannelClientProxy. One asks the server whether a kill
 * happened within a given number of hours (op 5); the other clears that record (op 8). Both reduce
 * the reply to a single boolean.
 */
package com.taobao.daldafen.mc.adapter.base;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.mc.MCChannelClientProxy;
import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.alibaba.icbu.alisupplier.mc.api.RemoteResponse;
import com.taobao.qianniu.mc.executor.MCBasicApiExecutor;

public class AliveEnvMN {

    private static RemoteApi generatorApi(int op, Bundle param) {
        RemoteApi remoteApi = generatorApi(op);
        remoteApi.setParams(param);
        return remoteApi;
    }

    private static RemoteApi generatorApi(int op) {
        RemoteApi remoteApi = new RemoteApi();
        remoteApi.setType("MCBasic");
        remoteApi.setApi(op);
        return remoteApi;
    }

    /**
     * Packs the hour count with MCBasicApiExecutor and unpacks the data of a successful response;
     * a failed call returns false, the same value as a negative answer.
     */
    public static boolean checkKilledInHours(int hours) {
        RemoteApi remoteApi = generatorApi(5, MCBasicApiExecutor.packageCheckKilledInHours(hours));
        RemoteResponse response = MCChannelClientProxy.getInstance().invokeServerApi(remoteApi);
        if (response.isSuccess()) {
            return MCBasicApiExecutor.unPackCheckKilledInHoursResp(response.getData());
        }
        return false;
    }

    /**
     * Sends op 8 with no parameters and returns only whether the server reported success.
     */
    public static boolean clearKilledInHours() {
        RemoteApi remoteApi = generatorApi(8);
        RemoteResponse response = MCChannelClientProxy.getInstance().invokeServerApi(remoteApi);
        return response.isSuccess();
    }
}
