/*
 * Async startup task whose run asks the MCChannelClientProxy singleton to bind its service; no
 * process check is made, so every process that schedules it binds.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.mc.MCChannelClientProxy;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AsyncInitCommunicationChannelTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(-480371415);
    }

    public AsyncInitCommunicationChannelTask() {
        super("InitCommunicationChannelTask", 1);
    }

    @Override
    public void run() {
        MCChannelClientProxy.getInstance().bindService();
    }
}
