/*
 * Uploads crash logs as a late launcher background task, using the client held by
 * TopAndroidClientManager and an endpoint URL built from LauncherApi.debugLogApi.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.network.net.client.TopAndroidClientManager;
import com.daldafen.launcher.api.LauncherApi;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AsyncLastDelayTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(-1064975861);
    }

    public AsyncLastDelayTask() {
        super("AsyncInitLastDelayTask", 1);
    }

    @Override
    public void run() {
        // The first argument to getJdyApiUrl is true only when debugLogApi's HTTP type equals 1;
        // any other value passes false. The client and the URL are both looked up when run
        // executes, not when the task is built.
        UTMiniHandler.getInstance()
                .uploadCrashLogs(
                        TopAndroidClientManager.getJdyAndroidClient(),
                        ConfigManager
                                .getInstance()
                                .getJdyApiUrl(
                                        LauncherApi.debugLogApi.getHttpType() == 1,
                                        LauncherApi.debugLogApi.getApiName()
                                )
                );
    }
}
