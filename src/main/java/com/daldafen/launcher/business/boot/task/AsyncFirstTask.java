/*
 * Foreground startup task that sets the WxLog level, maps the ConfigManager environment to an
 * Orange environment mode, passes that mode with the context and version name to OrangeConfig,
 * loads the dynamic biz card config and records a process-start click.
 */
package com.daldafen.launcher.business.boot.task;

import android.util.Log;

import com.alibaba.icbu.alisupplier.bizbase.common.utils.AppOrangeUtils;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherForegroundTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.mobileim.channel.util.WxLog;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.daldafen.common.track.QnTrackUtil;

public class AsyncFirstTask extends QnLauncherForegroundTask {
    static {
        ReportUtil.by(667319086);
    }

    public AsyncFirstTask() {
        super("AsyncFirstTask", 1);
    }

    @Override
    public void run() {
        // Debug builds log at DEBUG, all others at WARN.
        WxLog.initLogLevel(AppContext.getInstance().isDebug() ? Log.DEBUG : Log.WARN);

        // ONLINE is the default; DAILY becomes TEST, PRERELEASE becomes PREPARE, and any other
        // environment stays ONLINE.
        int environment = OConstant.ENV.ONLINE.getEnvMode();
        ConfigManager.Environment current = ConfigManager.getInstance().getEnvironment();
        if (ConfigManager.Environment.DAILY == current) {
            environment = OConstant.ENV.TEST.getEnvMode();
        } else if (ConfigManager.Environment.PRERELEASE == current) {
            environment = OConstant.ENV.PREPARE.getEnvMode();
        }

        OrangeConfig.a().c(AppContext.getInstance().getContext(), "YOUR_ORANGE_APP_KEY", AppContext.getInstance().getAppVersionName(), environment);
        // Runs after the OrangeConfig call, which has already received the environment mode.
        AppOrangeUtils.getDynamicBizCardConfig();

        QnTrackUtil.ctrlClickWithParamMap("Page_Alisupplier", "a271x.11427699", "button-process-start",
                "process", AppContext.getInstance().getProcessSimpleName());
    }

}
