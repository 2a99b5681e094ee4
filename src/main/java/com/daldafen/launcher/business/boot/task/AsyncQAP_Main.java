/*
 * Starts the loader subsystem and then announces it to bundles. run calls startInit and then
 * initPrefetchX on the SupLoaderManager singleton, and finally dispatches boot event 1101 through
 * BundleManager.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.bundle.BundleManager;
import com.daldafen.launcher.iwbloader.SupLoaderManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AsyncQAP_Main extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(-1921963937);
    }

    public AsyncQAP_Main() {
        super("InitQAPTask", 1);
    }

    @Override
    public void run() {
        SupLoaderManager.getInstance().startInit();
        SupLoaderManager.getInstance().initPrefetchX();
        // The event is sent with null for both arguments, and only after both loader calls have
        // returned.
        BundleManager.getInstance().dispatchBootEvent(1101, null, null);
    }
}
