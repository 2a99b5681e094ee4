/*
 * Base for per-process startup: onCreate writes timing markers only in debug builds, has the
 * subclass fill a QnLauncher.Builder through buildBootTasks, creates and starts that launcher,
 * then dispatches app creation through BundleManager and finally initialises ProcessSyncManager
 * with the stored Application. Subclasses that override onCreate keep this order by calling
 * super.onCreate().
 */
package com.alibaba.icbu.app.boot.application;

import android.app.Application;
import android.util.Log;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncher;
import com.alibaba.icbu.alisupplier.bundle.BundleManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.process.ProcessSyncManager;

/**
 * 千牛启动公共实现
 */
public abstract class AbstractApplication {
    protected Application application;

    public abstract void buildBootTasks(QnLauncher.Builder builder);

    public AbstractApplication(Application application) {
        this.application = application;
    }

    /**
     * 跟随application Oncreate的init
     */
    public void onCreate() {
        final boolean isDebug = AppContext.getInstance().isDebug();
        if (isDebug) {
            Log.e("PerfTime", "AbstractApplication Oncreate");
        }

        QnLauncher.Builder builder = new QnLauncher.Builder();
        // Subclass hook; whatever it adds to builder is started by the next line, before bundles
        // are told the app was created.
        buildBootTasks(builder);
        builder.create().start(1);


        if (isDebug) {
            Log.e("PerfTime", "AbstractApplication launcher end");
        }

        BundleManager.getInstance().dispatchAppCreate();

        if (isDebug) {
            Log.e("PerfTime", "AbstractApplication dispatchAppCreate end");
        }


        //初始化ProcessSyncManager
        ProcessSyncManager.getInstance().init(application);
        if (isDebug) {
            Log.e("PerfTime", "ProcessSyncManager ProcessSyncManager init");
        }


    }
}
