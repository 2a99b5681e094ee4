/*
 * Launcher task that subscribes listeners to two configuration sources: nine listeners on
 * RemoteConfigManager and five on WormholeConfigManager. It only registers listeners and fetches
 * no configuration itself. BundleApp adds it only in the main process, ordered after the
 * config-push task, which in turn follows the hint task.
 */
package com.taobao.daldafen.app.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormholeConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.QAPBlockListener;
import com.alibaba.icbu.alisupplier.coreplugin.biz.QAPDowngradeConfigListener;
import com.alibaba.icbu.alisupplier.coreplugin.remote.InjectJsChangeListener;
import com.alibaba.icbu.alisupplier.coreplugin.remote.QAPIPCConfigListener;
import com.alibaba.icbu.alisupplier.coreplugin.remote.QAPWebViewConfigListener;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.config.remote.CommonConfigListener;
import com.taobao.daldafen.biz.config.remote.HomeBannerUpdateListener;
import com.taobao.daldafen.biz.config.remote.MessagePushModeListener;
import com.taobao.daldafen.biz.config.remote.PluginConfigUpdateListener;
import com.taobao.qianniu.biz.config.remote.PluginResourceConfigListener;
import com.taobao.qianniu.biz.config.remote.ProtocolUpdateListener;
import com.taobao.qianniu.biz.config.remote.RainbowConfigUpdateListener;
import com.taobao.qianniu.biz.config.remote.VersionChangeListener;
import com.taobao.qianniu.biz.config.remote.WorkbenchDegradeListener;

public class AsyncInitRemoteConfigTask extends QnLauncherAsyncTask {

    static {
        ReportUtil.by(62434090);
    }

    public AsyncInitRemoteConfigTask() {
        super("InitRemoteConfigTask", 1);
    }

    @Override
    public void run() {
        RemoteConfigManager configManager = RemoteConfigManager.getInstance();
        // Every remote config listener is created new here and added in the order listed.
        configManager.addListener(new RainbowConfigUpdateListener());
        configManager.addListener(new PluginConfigUpdateListener());
        configManager.addListener(new ProtocolUpdateListener());
        configManager.addListener(new VersionChangeListener());
        configManager.addListener(new PluginResourceConfigListener());
        configManager.addListener(new CommonConfigListener());
        configManager.addListener(new HomeBannerUpdateListener());
        configManager.addListener(new MessagePushModeListener());
        configManager.addListener(new WorkbenchDegradeListener());

        WormholeConfigManager wormholeConfigManager = WormholeConfigManager.getInstance();
        // The first three wormhole listeners are shared instances obtained through getInstance.
        // The last two are created new each time run executes.
        wormholeConfigManager.addWormHoleListener(InjectJsChangeListener.getInstance());
        wormholeConfigManager.addWormHoleListener(QAPDowngradeConfigListener.getInstance());
        wormholeConfigManager.addWormHoleListener(QAPBlockListener.getInstance());
        wormholeConfigManager.addWormHoleListener(new QAPWebViewConfigListener());
        wormholeConfigManager.addWormHoleListener(new QAPIPCConfigListener());
    }
}
