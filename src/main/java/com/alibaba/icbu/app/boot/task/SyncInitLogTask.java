/*
 * Sync launcher task that turns on LogUtil logging and log-file output and adds daldafen to the
 * included tags.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherSyncTask;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

public class SyncInitLogTask extends QnLauncherSyncTask {

    public SyncInitLogTask() {
        super("InitLogTask", 1);
    }

    @Override
    public void run() {
        LogUtil.config().logSwitch(true)
                .logFileSwitch(true)
                .includeTag("daldafen");
    }

}
