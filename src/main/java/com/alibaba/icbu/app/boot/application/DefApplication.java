/*
 * Startup for the TCms and photo-processing processes. buildBootTasks leaves the builder it
 * receives empty and builds and starts its own launcher. The process-broadcast task is always
 * queued. Only in the photo-processing process are log and analytics init added after it, with UT
 * mini config after analytics.
 */
package com.alibaba.icbu.app.boot.application;

import android.app.Application;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncher;
import com.alibaba.icbu.alisupplier.boot.launcher.Task;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.boot.task.AsyncConfigUtMiniTask;
import com.alibaba.icbu.app.boot.task.SyncInitLogTask;
import com.alibaba.icbu.app.boot.task.SyncInitProcessBroadcastTask;
import com.alibaba.icbu.app.boot.task.SyncInitUtAnalyticsTask;

/**
 * 默认Application
 */
public class DefApplication extends AbstractApplication {

    public DefApplication(Application application) {
        super(application);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void buildBootTasks(QnLauncher.Builder builder) {
        SyncInitProcessBroadcastTask initProcessBroadcastTask = new SyncInitProcessBroadcastTask();


        SyncInitLogTask initLogTask = new SyncInitLogTask();



        Task initTBSTask = new SyncInitUtAnalyticsTask();


        Task configUtMiniTask = new AsyncConfigUtMiniTask();
        // This task is flagged to run on the UI thread even though it is an async task class.
        configUtMiniTask.setIsInUiThread(true);

        QnLauncher.Builder defTask = new QnLauncher.Builder();
        defTask.add(initProcessBroadcastTask);
        // A TCms process is left with only the broadcast task queued.
        if (AppContext.getInstance().isPhotoDealProcess()) {
            defTask.addAfter(initLogTask, initProcessBroadcastTask);
            defTask.addAfter(initTBSTask, initProcessBroadcastTask);
            defTask.addAfter(configUtMiniTask, initTBSTask);
        }
        defTask.create().start(1);
    }
}
