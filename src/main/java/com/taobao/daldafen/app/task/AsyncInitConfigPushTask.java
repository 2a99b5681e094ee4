/*
 * Launcher task that registers a processor for each config-push topic with ConfigPushManager and
 * then initialises the manager.
 */
package com.taobao.daldafen.app.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.push.ConfigPushManager;
import com.alibaba.icbu.alisupplier.coreplugin.config.SkinUpdateConfigProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.push.config.LogConfigProcessor;
import com.taobao.daldafen.biz.push.config.PluginMsgCountProcessor;
import com.taobao.daldafen.biz.push.config.PluginUpdateConfigProcessor;
import com.taobao.daldafen.biz.push.config.QuickPhraseConfigProcessor;
import com.taobao.daldafen.biz.push.config.RemoteConfigProcessor;
import com.taobao.daldafen.biz.push.config.ResourceConfigProcessor;

public class AsyncInitConfigPushTask extends QnLauncherAsyncTask {

    static {
        ReportUtil.by(1125445310);
    }

    public AsyncInitConfigPushTask() {
        // Runs under the launcher name "InitLoginTask". BundleApp adds it only in the main
        // process, ordered after the hint task.
        super("InitLoginTask", 1);
    }

    @Override
    public void run() {
        ConfigPushManager configPushManager = ConfigPushManager.getInstance();

        configPushManager.registerProcessor("qn.solution.log.config", new LogConfigProcessor());
        configPushManager.registerProcessor("tb.bizservice.sm.unread", new PluginMsgCountProcessor());
        configPushManager.registerProcessor("qn.plugin.resource.update", new PluginUpdateConfigProcessor());
        configPushManager.registerProcessor("qn.solution.qp.change", new QuickPhraseConfigProcessor());

        configPushManager.registerProcessor("qn.jindoucloud.config.update", new RemoteConfigProcessor());
        configPushManager.registerProcessor("qn.plugin.resource.update", new ResourceConfigProcessor());
        configPushManager.registerProcessor("qn.skin.resource.update", new SkinUpdateConfigProcessor());

        // init is called after all the registrations, so every processor is already in place when
        // the manager is initialised.
        configPushManager.init();
    }
}
