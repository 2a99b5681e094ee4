/*
 * Sets up two network client singletons in one launcher background task. run first initializes the
 * manager's client and then TopClient.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.network.net.client.TopAndroidClientManager;
import com.alibaba.icbu.alisupplier.network.net.client.TopClient;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AsyncInitTopClientTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(1444342222);
    }

    public AsyncInitTopClientTask() {
        super("InitTopClientTask", 1);
    }

    @Override
    public void run() {
        // The manager-level client init returns before TopClient.init starts, because both run one
        // after the other on the same call.
        TopAndroidClientManager.getInstance().initJdyAndroidClient();
        TopClient.getInstance().init();
    }
}
