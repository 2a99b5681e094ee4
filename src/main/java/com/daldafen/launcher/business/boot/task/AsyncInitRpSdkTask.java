/*
 * Creates a TaskUploadToCdn and calls initUploaderManager with a null argument, keeping no
 * reference to the object.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.TaskUploadToCdn;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * rpsdk初始化
 */
public class AsyncInitRpSdkTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(-195325974);
    }

    public AsyncInitRpSdkTask() {
        super("InitRpSdkTask", 1);
    }

    @Override
    public void run() {
        new TaskUploadToCdn().initUploaderManager(null);
    }
}
