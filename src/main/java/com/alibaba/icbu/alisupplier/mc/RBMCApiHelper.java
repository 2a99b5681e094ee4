/*
 * Each query builds a RemoteApi that carries the executor's type and a command number. It sends
 * that through the client proxy and reads an int flag from the data of the response.
 */
package com.alibaba.icbu.alisupplier.mc;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.alibaba.icbu.alisupplier.mc.api.RemoteResponse;
import com.alibaba.icbu.alisupplier.mc.executor.RBMCApiExecutor;

/**
 * Asks the message-center process about its push channel, through the calls RBMCApiExecutor
 * answers there. A failed call answers false.
 */
public class RBMCApiHelper {

    /**
     * The type matches what RBMCApiExecutor registers under, and the command picks which check it
     * runs.
     */
    private static RemoteApi generatorApi(int cmd) {
        RemoteApi remoteApi = new RemoteApi();
        remoteApi.setType(RBMCApiExecutor.TYPE);
        remoteApi.setApi(cmd);
        return remoteApi;
    }

    private static boolean invokeFlag(int cmd) {
        RemoteResponse response = MCChannelClientProxy.getInstance().invokeServerApi(generatorApi(cmd));
        // No response, or an unsuccessful one, answers false. False therefore can't tell "off"
        // apart from "couldn't ask".
        if (response == null || !response.isSuccess()) {
            return false;
        }
        Bundle data = response.getData();
        // Only the int 1 under the key "i" counts as true. A missing key reads as 0, and any other
        // value is false.
        return data != null && data.getInt("i", 0) == 1;
    }

    public static boolean invokeIsMiPushMode() {
        return invokeFlag(RBMCApiExecutor.CMD_CHECK_IS_MI_PUSH_MODE);
    }

    public static boolean invokeIsUserDisableMiPushMode() {
        return invokeFlag(RBMCApiExecutor.CMD_CHECK_IS_USER_DISABLE_MI_PUSH_MODE);
    }
}
