/*
 * Initializes the login workflow engine singleton with the application context, then installs a
 * QnWorkflowExHandler as its exception handler; init is called before the handler is set.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherSyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.taobao.daldafen.module.login.workflow.biz.QnWorkflowExHandler;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;

public class SyncInitWorkflowTask extends QnLauncherSyncTask {

    public SyncInitWorkflowTask() {
        super("InitWorkflowTask", 1);
    }

    @Override
    public void run() {
        DefaultWrokflowEngine.getInstance().init(AppContext.getInstance().getContext());
        DefaultWrokflowEngine.getInstance().setExceptionHander(new QnWorkflowExHandler());
    }
}
