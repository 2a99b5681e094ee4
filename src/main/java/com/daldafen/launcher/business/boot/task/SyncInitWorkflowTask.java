/*
 * Sets up the workflow engine singleton with the application context and then installs
 * QnWorkflowExHandler as its exception handler.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherSyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.login.workflow.biz.QnWorkflowExHandler;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;

public class SyncInitWorkflowTask extends QnLauncherSyncTask {
    static {
        ReportUtil.by(1767937540);
    }

    public SyncInitWorkflowTask() {
        super("InitWorkflowTask", 1);
    }

    @Override
    public void run() {
        DefaultWrokflowEngine.getInstance().init(AppContext.getInstance().getContext());
        // The handler is set only after init, on the same singleton instance.
        DefaultWrokflowEngine.getInstance().setExceptionHander(new QnWorkflowExHandler());
    }
}
