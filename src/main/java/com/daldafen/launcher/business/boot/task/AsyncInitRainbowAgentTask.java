/*
 * Initializes and then starts the RBAgent with the application context, in that order, and then
 * obtains the RainbowChannelMonitor singleton.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.daldafen.mc.bussiness.monitor.RainbowChannelMonitor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.newrainbow.agent.RBAgent;

/**
 * rainbow agent启动
 */

public class AsyncInitRainbowAgentTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(719132107);
    }

    public AsyncInitRainbowAgentTask() {
        super("InitRainbowAgentTask", 1);
    }

    @Override
    public void run() {
        RBAgent.getInstance().init(AppContext.getInstance().getContext());
        RBAgent.getInstance().start();
        // The instance is not kept; only the effects of obtaining it matter here.
        RainbowChannelMonitor.getInstance();
    }
}
