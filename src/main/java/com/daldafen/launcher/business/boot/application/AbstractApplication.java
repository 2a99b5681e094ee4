/*
 * Base of the per-process application variants. onCreate builds a launcher, lets the subclass add
 * tasks through configureLauncher, and starts it. It then dispatches app creation to the bundles
 * and finally initializes cross-process sync, so launcher start is called before any bundle's
 * onAppCreate. Debug builds log a marker after each stage.
 */
package com.daldafen.launcher.business.boot.application;

import android.app.Application;
import android.util.Log;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncher;
import com.alibaba.icbu.alisupplier.bundle.BundleManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.process.ProcessSyncManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class AbstractApplication {

    /**
     * Android Application handed in by the factory; subclasses use it for process checks and
     * setup.
     */
    protected Application application;

    static {
        ReportUtil.by(557009914);
    }

    public AbstractApplication(Application application) {
        this.application = application;
    }

    /**
     * 使用QnLauncher来配置启动器
     *
     * @param builder
     */
    protected abstract void configureLauncher(QnLauncher.Builder builder);

    /**
     * application oncreate方法
     */
    public void onCreate() {
        // Read once, so all four timing logs follow the same flag.
        boolean isDebug = AppContext.getInstance().isDebug();

        if(isDebug){
            Log.e("PerfTime","AbstractApplication Oncreate");
        }

        //启动器
        QnLauncher.Builder builder = new QnLauncher.Builder();

        //配置启动器
        configureLauncher(builder);

        //启动
        builder.create().start(1);

        if(isDebug){
            Log.e("PerfTime","AbstractApplication launcher end");
        }

        //启动Bundle
        BundleManager.getInstance().dispatchAppCreate();

        if(isDebug){
            Log.e("PerfTime","AbstractApplication dispatchAppCreate end");
        }

        //进程间协作管理
        ProcessSyncManager.getInstance().init(application);

        if(isDebug){
            Log.e("PerfTime","ProcessSyncManager ProcessSyncManager init");
        }
    }

}
