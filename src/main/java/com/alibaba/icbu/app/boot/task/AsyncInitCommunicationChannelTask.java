/*
 * Launcher task whose run asks the MCChannelClientProxy singleton to bind its service, with no
 * check on which process is running.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.mc.MCChannelClientProxy;

public class AsyncInitCommunicationChannelTask extends QnLauncherAsyncTask {
    public AsyncInitCommunicationChannelTask() {
        super("InitCommunicationChannelTask", 1);
    }

    @Override
    public void run() {
        MCChannelClientProxy.getInstance().bindService();
    }
}
