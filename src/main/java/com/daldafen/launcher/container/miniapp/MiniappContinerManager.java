/*
 * Starts the mini-app runtime: initial first configures the shared downloader queue, then
 * initializes TRiverSDK with the application.
 */
package com.daldafen.launcher.container.miniapp;

import android.app.Application;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.intl.android.container.base.IContainerManager;
import com.alibaba.triver.TRiverSDK;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.downloader.api.DLFactory;
import com.taobao.downloader.api.QueueConfig;

public class MiniappContinerManager implements IContainerManager {

    static {
        ReportUtil.by(-1667695655);
        ReportUtil.by(-6893706);
    }

    @Override
    public void initial(Application context) {
        initDownloader();
        TRiverSDK.init(context);
    }

    /**
     * Public and static, so it can run without an instance. It uses the global application
     * context, not the one passed to initial.
     */
    public static void initDownloader(){
        DLFactory.a().a(AppContext.getInstance().getContext(),new QueueConfig.Build().a(false).b(true).a());
    }
}
