/*
 * Runs as a launcher foreground task. It sets the WxLog level from the debug flag, then registers
 * the AppOrangeUtils listener and immediately tries to switch the app domain.
 */
package com.daldafen.launcher.business.boot.task;

import android.util.Log;

import com.alibaba.icbu.alisupplier.bizbase.common.utils.AppOrangeUtils;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherForegroundTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.mobileim.channel.util.WxLog;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AsyncSwitchDomainTask extends QnLauncherForegroundTask {
    static {
        ReportUtil.by(-1699868220);
    }

    public AsyncSwitchDomainTask() {
        super("AsyncSwitchDomainTask", 1);
    }

    @Override
    public void run() {
        WxLog.initLogLevel(AppContext.getInstance().isDebug() ? Log.DEBUG : Log.WARN); //关闭调试日志

        // The listener is registered before the immediate switch attempt, so later config updates
        // are still observed after this one-off check.
        AppOrangeUtils.registeListener();
        AppOrangeUtils.try2SwitchAppDomain();
    }
}
