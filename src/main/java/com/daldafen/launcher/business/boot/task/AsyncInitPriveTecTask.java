/*
 * Async startup task that initializes the PriveTecHelper singleton with the application context, a
 * new PriveTecBridgeImpl and the flag true; it makes no process check, so every process that runs
 * it does this.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.cloudmeeting.core.PriveTecHelper;
import com.daldafen.launcher.privetec.PriveTecBridgeImpl;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AsyncInitPriveTecTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(-1353661022);
    }

    public AsyncInitPriveTecTask() {
        super("PriveTec", 1);
    }

    @Override
    public void run() {
        PriveTecHelper.getInstance().init(AppContext.getInstance().getContext(), new PriveTecBridgeImpl(), true);
    }
}
