package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.bundle.BundleManager;
import com.taobao.daldafen.launcher.iwbloader.InitIWBTask;

public class AsyncQAP_Main extends QnLauncherAsyncTask {

    public AsyncQAP_Main() {
        super("InitQAPTask", 1);
    }

    @Override
    public void run() {
        // The plugin container is set up before the bundles hear that plugins are ready.
        new InitIWBTask().run();
        // Dispatches boot event 1101 to bundles with no extra arguments.
        BundleManager.getInstance().dispatchBootEvent(1101, null, null);
    }
}
