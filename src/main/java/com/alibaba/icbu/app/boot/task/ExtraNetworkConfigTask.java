/*
 * Async launcher task that asks PreBuildConnectUtils to pre-build startup connections for two
 * fixed H5 hosts, given as a fixed-size list.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.app.preconnect.PreBuildConnectUtils;

import java.util.Arrays;

public class ExtraNetworkConfigTask extends QnLauncherAsyncTask {

    private static final String TAG = "ExtraNetworkConfigTask";

    public ExtraNetworkConfigTask() {
        super("ExtraNetworkConfigTask", 1);
    }

    @Override
    public void run() {
        PreBuildConnectUtils.preBuildForH5HostAtStartup(Arrays.asList(
            "s.alicdn.com",
            "air.alibaba.com"
        ));
    }
}
