/*
 * Async startup task whose run only calls CodeTrackUtil.initCodeTrace, with no process check or
 * error handling around it.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.utils.CodeTrackUtil;

public class AsyncInitCodeTraceTask extends QnLauncherAsyncTask{
    static {
        ReportUtil.by(-809848922);
    }

    public AsyncInitCodeTraceTask() {
        super("AsyncInitCodeTraceTask", 1);
    }

    @Override
    public void run() {
        CodeTrackUtil.initCodeTrace();
    }
}
