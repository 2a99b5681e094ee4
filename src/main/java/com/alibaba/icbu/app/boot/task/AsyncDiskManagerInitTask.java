/*
 * Launch task that prepares storage. It first gives the database cache its context and SQLite
 * helper builder and sets up the message tables, then initializes the memory cache and disk
 * manager.
 */
package com.alibaba.icbu.app.boot.task;

import android.alibaba.support.SupportManager;
import android.alibaba.support.startup.StartupInitializer;
import android.app.Application;
import android.nirvana.core.cache.DatabaseCache;

import com.alibaba.android.sourcingbase.SourcingBase;
import android.alibaba.hermes.im.sdk.biz.HermesDBTableCache;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;

public class AsyncDiskManagerInitTask extends QnLauncherAsyncTask {

    public AsyncDiskManagerInitTask() {
        super("DiskManagerInit", 1);
    }

    /**
     * Table setup runs only after the database cache has its context and helper builder. The
     * method is static, so it can be called outside this task.
     */
    public static void initDatabase(Application application) {
        DatabaseCache.getInstance().initContext(application, SupportManager.getISQLiteInjection().getSQLiteOpenHelperBuilder());
        HermesDBTableCache.getInstance().initTable();
    }

    @Override
    public void run() {
        Application application = AppContext.getInstance().getContext();

        initDatabase(application);
        // The memory cache and disk manager are initialized after the database.
        StartupInitializer.initMemoryCacheAndDiskManager(application, SourcingBase.getInstance().getRuntimeContext());
    }
}
