/*
 * Launcher async task that registers five new listeners with the shared RemoteConfigManager. They
 * cover protocol updates, plugin resource config, common config, message push mode and workbench
 * degrade. run only adds them; it fetches no config itself, so the listeners act only when the
 * manager notifies them.
 */
package com.alibaba.icbu.app.seller.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.app.seller.biz.config.remote.CommonConfigListener;
import com.alibaba.icbu.app.seller.biz.config.remote.MessagePushModeListener;
import com.alibaba.icbu.app.seller.biz.config.remote.PluginResourceConfigListener;
import com.alibaba.icbu.app.seller.biz.config.remote.ProtocolUpdateListener;
import com.alibaba.icbu.app.seller.biz.config.remote.WorkbenchDegradeListener;

public class AsyncInitRemoteConfigTask extends QnLauncherAsyncTask {

    public AsyncInitRemoteConfigTask() {
        super("InitRemoteConfigTask", 1);
    }

    @Override
    public void run() {
        // A single manager instance receives all five listeners, in the order below.
        RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance();

        remoteConfigManager.addListener(new ProtocolUpdateListener());
        remoteConfigManager.addListener(new PluginResourceConfigListener());
        remoteConfigManager.addListener(new CommonConfigListener());
        remoteConfigManager.addListener(new MessagePushModeListener());

        remoteConfigManager.addListener(new WorkbenchDegradeListener());
    }
}
