/*
 * Sends requests of type "MCBasic" to the message-center server through the MCChannelClientProxy
 * singleton. One method passes the notification-settings flag and ignores the reply; the other
 * sends op 10 and unpacks a boolean from a successful response.
 */
package com.taobao.daldafen.mc.adapter.base;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.mc.MCChannelClientProxy;
import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.alibaba.icbu.alisupplier.mc.api.RemoteResponse;
import com.taobao.qianniu.mc.executor.MCBasicApiExecutor;

public class ASHelperMCAdapter {

    /**
     * Builds the request through the one-argument overload, then attaches the packed Bundle.
     */
    private static RemoteApi generatorApi(int op, Bundle param) {
        RemoteApi remoteApi = generatorApi(op);
        remoteApi.setParams(param);
        return remoteApi;
    }

    /**
     * Every request built here has type "MCBasic"; only the op code varies between calls.
     */
    private static RemoteApi generatorApi(int op) {
        RemoteApi remoteApi = new RemoteApi();
        remoteApi.setType("MCBasic");
        remoteApi.setApi(op);
        return remoteApi;
    }

    /**
     * Asks the message-center process to open the notification settings of the app (op 9, the
     * flag packed as MCBasicApiExecutor.packageOpenNotificationSettings does).
     */
    public static void openNotificationSettings(boolean secondEntry) {
        RemoteApi remoteApi = generatorApi(MCBasicApiExecutor.CMD_AS_OPEN_NOTIFICATION_SETTINGS,
                MCBasicApiExecutor.packageOpenNotificationSettings(secondEntry));
        // The RemoteResponse is discarded, so the caller never learns whether the settings screen
        // was opened.
        MCChannelClientProxy.getInstance().invokeServerApi(remoteApi);
    }

    public static boolean isEnabled() {
        // Op 10 is sent with no parameters.
        RemoteApi remoteApi = generatorApi(10);
        RemoteResponse response = MCChannelClientProxy.getInstance().invokeServerApi(remoteApi);
        if (response.isSuccess()) {
            return MCBasicApiExecutor.unPackageASIsEnabled(response);
        }
        // A failed response also gives false, so a caller cannot tell a failed call apart from a
        // false result.
        return false;
    }
}
