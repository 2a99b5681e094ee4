/*
 * Configures shared thread pools during startup. It gives AsyncTask's shared executor a
 * WorkFactory thread factory and hands that executor to the mtop SDK as both its default and
 * request pool. When that executor is not a ThreadPoolExecutor, it shrinks mtop's own request pool
 * instead. In both cases, mtop callbacks go to LocalExecutor's global single pool. It then turns
 * off AppVisibleManager debug and checks the system default language.
 */
package com.alibaba.icbu.app.boot.task;

import android.os.AsyncTask;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherSyncTask;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;
import com.taobao.android.qthread.base.WorkFactory;
import com.taobao.android.qthread.extra.LocalExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

public class SyncFirstTask extends QnLauncherSyncTask {

    public SyncFirstTask() {
        super("SyncFirstTask", 1);
    }

    @Override
    public void run() {
        ThreadPoolExecutor threadPoolExecutor = null;
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        // Only a ThreadPoolExecutor offers setThreadFactory. Otherwise threadPoolExecutor stays
        // null and the fallback below is chosen.
        if (executor instanceof ThreadPoolExecutor) {
            threadPoolExecutor = (ThreadPoolExecutor) executor;
            threadPoolExecutor.setThreadFactory(new WorkFactory("global pool", 13, 3));
        }
        MtopSDKThreadPoolExecutorFactory.setCallbackExecutorServices(
            new ExecutorService[]{LocalExecutor.getGlobalSinglePool()}
        );

        if (threadPoolExecutor != null) {
            MtopSDKThreadPoolExecutorFactory.setDefaultThreadPoolExecutor(threadPoolExecutor);
            MtopSDKThreadPoolExecutorFactory.setRequestThreadPoolExecutor(threadPoolExecutor);
        } else {
            ThreadPoolExecutor requestThreadPoolExecutor = MtopSDKThreadPoolExecutorFactory.getRequestThreadPoolExecutor();
            // The core size is lowered before the maximum is set to 2, because ThreadPoolExecutor
            // rejects a maximum below the current core size. The reverse order would throw
            // whenever the core size exceeds 2.
            requestThreadPoolExecutor.setCorePoolSize(1);
            requestThreadPoolExecutor.setMaximumPoolSize(2);
            MtopSDKThreadPoolExecutorFactory.setDefaultThreadPoolExecutor(requestThreadPoolExecutor);
        }

        AppVisibleManager.getInstance().setDebug(false);

        // is main process ?
        LanguageHelper.getInstance().checkSystemDefaultLanguage(ProcessUtils.isMainProcess(), true);
    }
}
