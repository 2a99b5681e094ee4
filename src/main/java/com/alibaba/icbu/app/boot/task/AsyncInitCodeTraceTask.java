/*
 * Launcher task whose run only calls CodeTrackUtil.initCodeTrace, without checking which process
 * it runs in.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.taobao.daldafen.utils.CodeTrackUtil;

public class AsyncInitCodeTraceTask extends QnLauncherAsyncTask{
    public AsyncInitCodeTraceTask() {
        super("AsyncInitCodeTraceTask", 1);
    }

    @Override
    public void run() {
        CodeTrackUtil.initCodeTrace();
    }
}
