/*
 * Launcher task that creates a TaskUploadToCdn at startup and initializes its uploader manager
 * ahead of use, passing null.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.TaskUploadToCdn;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;

public class AsyncInitRpSdkTask extends QnLauncherAsyncTask {

    public AsyncInitRpSdkTask() {
        super("InitRpSdkTask", 1);
    }

    @Override
    public void run() {
        //预先初始化上传管理器
        new TaskUploadToCdn().initUploaderManager(null);
    }

}
