/*
 * Async startup task that initializes the UTMiniHandler singleton with the application context and
 * the ConfigManager, then counts one process start on the Page_Login page.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;

public class AsyncConfigUtMiniTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(2074695204);
    }

    public AsyncConfigUtMiniTask() {
        super("ConfigUtMiniTask", 1);
    }

    @Override
    public void run() {
        UTMiniHandler.getInstance().init(AppContext.getInstance().getContext(), ConfigManager.getInstance());
        // The count is sent after init and keyed by the simple process name, so each process
        // running this task adds 1.0 under its own name.
        QnTrackUtil.counterTrack("Page_Login", "processStart", AppContext.getInstance().getProcessSimpleName(), 1.0);
    }
}
