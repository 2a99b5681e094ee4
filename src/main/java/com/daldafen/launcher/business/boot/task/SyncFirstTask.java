/*
 * Sets up the thread pools and startup flags that later SDK calls rely on. It tries to reuse the
 * platform AsyncTask pool as Mtop's default and request pool. If that pool is not a
 * ThreadPoolExecutor, it shrinks Mtop's own request pool instead. It then turns off
 * AppVisibleManager debug and checks the system default language.
 */
package com.daldafen.launcher.business.boot.task;

import android.os.AsyncTask;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherSyncTask;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;
import com.taobao.android.qthread.base.WorkFactory;
import com.taobao.android.qthread.extra.LocalExecutor;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

/**
 * sdk初始化
 */
public class SyncFirstTask extends QnLauncherSyncTask {
    static {
        ReportUtil.by(-366499995);
    }

    public SyncFirstTask() {
        super("SyncFirstTask", 1);
    }

    @Override
    public void run() {
        ThreadPoolExecutor threadPoolExecutor = null;
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        // The cast and the new thread factory apply only when the AsyncTask pool really is a
        // ThreadPoolExecutor. Otherwise threadPoolExecutor stays null and the else branch below is
        // taken.
        if (executor instanceof ThreadPoolExecutor) {
            threadPoolExecutor = (ThreadPoolExecutor) executor;
            threadPoolExecutor.setThreadFactory(new WorkFactory("global pool", 13, 3));
        }
        ExecutorService localExecutor = LocalExecutor.getGlobalSinglePool();
        // Mtop callbacks are routed to the one pool returned by LocalExecutor.getGlobalSinglePool,
        // whichever branch follows.
        MtopSDKThreadPoolExecutorFactory.setCallbackExecutorServices(new ExecutorService[]{localExecutor});
        if (threadPoolExecutor != null) {
            // The same AsyncTask pool object serves both the default and the request executor.
            MtopSDKThreadPoolExecutorFactory.setDefaultThreadPoolExecutor(threadPoolExecutor);
            MtopSDKThreadPoolExecutorFactory.setRequestThreadPoolExecutor(threadPoolExecutor);
        } else {
            // 默认线程池
            ThreadPoolExecutor executor_mtop = MtopSDKThreadPoolExecutorFactory.getRequestThreadPoolExecutor();
            // The core size is lowered before the maximum on purpose. ThreadPoolExecutor rejects a
            // maximum below the current core size, so with a core of 4, setting the maximum to 2
            // first would throw.
            executor_mtop.setCorePoolSize(1);
            executor_mtop.setMaximumPoolSize(2);
            MtopSDKThreadPoolExecutorFactory.setDefaultThreadPoolExecutor(executor_mtop);
        }
        AppVisibleManager.getInstance().setDebug(false);

        final LanguageHelper languageHelper = LanguageHelper.getInstance();
        // The first argument is true only in the main process; the second is always true here.
        languageHelper.checkSystemDefaultLanguage(ProcessUtils.isMainProcess(), true);
    }
}
