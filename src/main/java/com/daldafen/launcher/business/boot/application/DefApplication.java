/*
 * Application variant for the TCms and photo-processing processes. Its tasks go into a separate
 * builder that configureLauncher starts itself, so the builder passed in stays empty. The
 * process-broadcast task runs first, the health-data task always follows it, and the log,
 * analytics and mini-config tasks are chained only in those two processes. After the shared
 * onCreate it hands the application to SysUtil for the same processes.
 */
package com.daldafen.launcher.business.boot.application;

import android.app.Application;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncher;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.wxlib.util.SysUtil;
import com.daldafen.launcher.business.boot.task.AsyncConfigUtMiniTask;
import com.daldafen.launcher.business.boot.task.AsyncHealthDataTask;
import com.daldafen.launcher.business.boot.task.SyncInitLogTask;
import com.daldafen.launcher.business.boot.task.SyncInitProcessBroadcastTask;
import com.daldafen.launcher.business.boot.task.SyncInitUtAnalyticsTask;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DefApplication extends AbstractApplication {

    static {
        ReportUtil.by(1779490911);
    }

    public DefApplication(Application application) {
        super(application);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs after super.onCreate, so launcher start and bundle dispatch have already been
        // called when SysUtil receives the application.
        if (SysUtil.isTCMSServiceProcess( application) || AppContext.getInstance().isPhotoDealProcess()) {
            SysUtil.setApplication( application);
        }
    }

    @Override
    protected void configureLauncher(QnLauncher.Builder builder) {

        //同步初始化进程通信
        SyncInitProcessBroadcastTask syncInitProcessBroadcastTask = new SyncInitProcessBroadcastTask();
        SyncInitLogTask syncInitLogTask = new SyncInitLogTask();
        SyncInitUtAnalyticsTask syncInitUtAnalyticsTask = new SyncInitUtAnalyticsTask();
        AsyncConfigUtMiniTask asyncConfigUtMiniTask = new AsyncConfigUtMiniTask();
        // Flags this task to run on the UI thread.
        asyncConfigUtMiniTask.setIsInUiThread(true);

        AsyncHealthDataTask asyncHealthDataTask = new AsyncHealthDataTask();

        QnLauncher.Builder subBulder = new QnLauncher.Builder();

        subBulder.add(syncInitProcessBroadcastTask);
        // Ordering here is broadcast first, then log and analytics, then mini config after
        // analytics; outside these processes only broadcast and health data run.
        if(SysUtil.isTCMSServiceProcess( application) || AppContext.getInstance().isPhotoDealProcess()) {
            subBulder.addAfter(syncInitLogTask, syncInitProcessBroadcastTask);
            subBulder.addAfter(syncInitUtAnalyticsTask, syncInitProcessBroadcastTask);
            subBulder.addAfter(asyncConfigUtMiniTask, syncInitUtAnalyticsTask);
        }
        subBulder.addAfter(asyncHealthDataTask, syncInitProcessBroadcastTask);

        subBulder.create().start(1);

    }

}
