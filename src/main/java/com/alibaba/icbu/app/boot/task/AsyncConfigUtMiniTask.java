/*
 * Launcher async task that records one "processStart" counter event, tagged with the current
 * process's simple name, each time it runs.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.taobao.daldafen.common.track.QnTrackUtil;

public class AsyncConfigUtMiniTask extends QnLauncherAsyncTask {
    public AsyncConfigUtMiniTask() {
        super("ConfigUtMiniTask", 1);
    }

    @Override
    public void run() {
        QnTrackUtil.counterTrack("Page_Login", "processStart", AppContext.getInstance().getProcessSimpleName(), 1.0);
    }
}
