/*
 * Async startup task that, in debug builds only, lets SwitchEnvUtil.switchEnv act on the
 * ConfigManager singleton.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.login.utils.SwitchEnvUtil;

public class AsyncInitEviromantTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(-499580227);
    }

    public AsyncInitEviromantTask() {
        super("InitEviromantTask", 1);
    }

    @Override
    public void run() {
        ConfigManager configManager = ConfigManager.getInstance();

        // Non-debug builds return here, so the singleton fetched above goes unused in that case.
        if (!ConfigManager.isDebug(AppContext.getInstance().getContext())) {
            return;
        }
        SwitchEnvUtil.switchEnv(AppContext.getInstance().getContext(), configManager);
    }
}
