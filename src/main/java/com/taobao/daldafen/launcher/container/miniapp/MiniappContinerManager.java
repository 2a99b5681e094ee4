/*
 * Sets up the mini-app runtime when the container starts: it configures the downloader queue, then
 * initialises the Triver SDK.
 */
package com.taobao.daldafen.launcher.container.miniapp;

import android.app.Application;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.intl.android.container.base.IContainerManager;
import com.alibaba.triver.TRiverSDK;
import com.taobao.downloader.api.DLFactory;
import com.taobao.downloader.api.QueueConfig;

public class MiniappContinerManager implements IContainerManager {
    @Override
    public void initial(Application application) {
        // Runs before TRiverSDK.init so the download factory is already configured when the SDK
        // starts.
        initExtras();
        TRiverSDK.init(application);
    }

    public static void initExtras(){
        // Uses the context from AppContext rather than the Application passed to initial.
        DLFactory.getInstance().init(AppContext.getInstance().getContext(),new QueueConfig.Build()
                .setAllowStop(false) //是否允许网络暂停
                .setAutoResumeLimitReq(true)
                .build());
    }
}
