/*
 * Defines the main process's startup graph. buildBootTasks creates every boot task, tunes some
 * with delays, thread reuse or execute priorities, then wires them into its own
 * QnLauncher.Builder, which it creates and starts itself; the builder passed in from
 * AbstractApplication gets nothing. SyncFirstTask is the root for recovery, Arup and Tlog, MTop,
 * workflow and Rainbow. MTop precedes analytics (initTBSTask), which in turn gates most SDK setup.
 * A second group is added with no prerequisites, and the environment task is queued only in debug
 * builds.
 */
package com.alibaba.icbu.app.boot.application;

import android.app.Application;
import android.util.Log;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncher;
import com.alibaba.icbu.alisupplier.boot.launcher.Task;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.boot.task.AsyncConfigUtMiniTask;
import com.alibaba.icbu.app.boot.task.AsyncDiskManagerInitTask;
import com.alibaba.icbu.app.boot.task.AsyncEnvUploadTask;
import com.alibaba.icbu.app.boot.task.AsyncFirstTask;
import com.alibaba.icbu.app.boot.task.AsyncFlutterInitTask;
import com.alibaba.icbu.app.boot.task.AsyncFreeBlockTask;
import com.alibaba.icbu.app.boot.task.AsyncInitArupTask;
import com.alibaba.icbu.app.boot.task.AsyncInitPriveTecTask;
import com.alibaba.icbu.app.boot.task.AsyncInitCommunicationChannelTask;
import com.alibaba.icbu.app.boot.task.AsyncInitComponentTask;
import com.alibaba.icbu.app.boot.task.AsyncInitContainerTask;
import com.alibaba.icbu.app.boot.task.AsyncInitDataPhantTask;
import com.alibaba.icbu.app.boot.task.AsyncInitEviromantTask;
import com.alibaba.icbu.app.boot.task.AsyncInitImCommonTask;
import com.alibaba.icbu.app.boot.task.AsyncInitImageLoaderTask;
import com.alibaba.icbu.app.boot.task.AsyncInitLukeTask;
import com.alibaba.icbu.app.boot.task.AsyncInitOthersTask;
import com.alibaba.icbu.app.boot.task.AsyncInitProcessTask;
import com.alibaba.icbu.app.boot.task.AsyncInitRainbowAgentTask;
import com.alibaba.icbu.app.boot.task.AsyncInitRpSdkTask;
import com.alibaba.icbu.app.boot.task.AsyncInitSecurityTask;
import com.alibaba.icbu.app.boot.task.AsyncInitServerTimeTask;
import com.alibaba.icbu.app.boot.task.AsyncInitTestABTask;
import com.alibaba.icbu.app.boot.task.AsyncInitTlogTask;
import com.alibaba.icbu.app.boot.task.AsyncInitTopClientTask;
import com.alibaba.icbu.app.boot.task.AsyncInitUnifyLoginTask;
import com.alibaba.icbu.app.boot.task.AsyncLastDelayTask;
import com.alibaba.icbu.app.boot.task.AsyncLoadClassTask;
import com.alibaba.icbu.app.boot.task.AsyncMetaPageInitTask;
import com.alibaba.icbu.app.boot.task.AsyncMtopFlyRouteInitTask;
import com.alibaba.icbu.app.boot.task.AsyncMtopFlySetupInitTask;
import com.alibaba.icbu.app.boot.task.AsyncPatronsInitTask;
import com.alibaba.icbu.app.boot.task.AsyncPopLayerInitTask;
import com.alibaba.icbu.app.boot.task.AsyncPreloadTask;
import com.alibaba.icbu.app.boot.task.AsyncQAP_Main;
import com.alibaba.icbu.app.boot.task.AsyncRecoverAccountTask;
import com.alibaba.icbu.app.boot.task.AsyncSwitchDomainTask;
import com.alibaba.icbu.app.boot.task.AsyncUpgradeDBTask;
import com.alibaba.icbu.app.boot.task.DynamicFeatureInitTask;
import com.alibaba.icbu.app.boot.task.ExtraNetworkConfigTask;
import com.alibaba.icbu.app.boot.task.MediaLibInitTask;
import com.alibaba.icbu.app.boot.task.SyncFirstTask;
import com.alibaba.icbu.app.boot.task.SyncInitMTopTask;
import com.alibaba.icbu.app.boot.task.SyncInitRouterTask;
import com.alibaba.icbu.app.boot.task.SyncInitUtAnalyticsTask;
import com.alibaba.icbu.app.boot.task.SyncInitWorkflowTask;
import com.alibaba.icbu.app.seller.sorrow.SorrowModeInitTask;

/**
 * 主进程Application
 */
public class MainApplication extends AbstractApplication {

    public MainApplication(Application application) {
        super(application);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void buildBootTasks(QnLauncher.Builder builder) {
        // Read once and reused for the start and end markers, so both logs appear together or not
        // at all.
        final boolean isDebug = AppContext.getInstance().isDebug();

        if (isDebug) {
            Log.e("PerfTime", "launcher start");
        }

        AsyncFirstTask asyncFirstTask = new AsyncFirstTask();
        AsyncSwitchDomainTask asyncSwitchDomainTask = new AsyncSwitchDomainTask();
        // The setter's name gives milliseconds, so 10000 is ten seconds; the last-delay and AB
        // test tasks get the same value, while MTop fly setup gets 5000.
        asyncSwitchDomainTask.setDelaymillisecond(10000);


        SyncFirstTask syncFirstTask = new SyncFirstTask();

        Task upgradeDBTask = new AsyncUpgradeDBTask();
        upgradeDBTask.setReuseThread(true);

        Task initUnifyLoginTask = new AsyncInitUnifyLoginTask();


        Task initTlogTask = new AsyncInitTlogTask();


        Task initArupTask = new AsyncInitArupTask();


        Task initRecoverTask = new AsyncRecoverAccountTask();
        // Execute priorities set in this method are -11 for QAP, -10 for Rainbow, -9 for recovery,
        // -2 for MTop and -1 for workflow; keep them in view together when adding another.
        initRecoverTask.setExecutePriority(-9);

        Task syncInitWorkflowTask = new SyncInitWorkflowTask();
        syncInitWorkflowTask.setExecutePriority(-1);

        Task asyncQAP = new AsyncQAP_Main();
        asyncQAP.setExecutePriority(-11);

        Task initTBSTask = new SyncInitUtAnalyticsTask();

        Task asyncConfigUtMiniTask = new AsyncConfigUtMiniTask();


        Task InitProcessTask = new AsyncInitProcessTask();
        InitProcessTask.setReuseThread(true);

        Task initComponentTask = new AsyncInitComponentTask();
        initComponentTask.setReuseThread(true);

        Task asyncInitSecurityTask = new AsyncInitSecurityTask();
        asyncInitSecurityTask.setReuseThread(true);

        Task syncInitMTopTask = new SyncInitMTopTask();
        syncInitMTopTask.setExecutePriority(-2);

        Task initRainbowTask = new AsyncInitRainbowAgentTask();
        initRainbowTask.setExecutePriority(-10);

        Task initCommunicationChannelTask = new AsyncInitCommunicationChannelTask();
        initCommunicationChannelTask.setReuseThread(true);

        Task initTopClientTask = new AsyncInitTopClientTask();

        Task initEvniromantTask = new AsyncInitEviromantTask();
        initEvniromantTask.setReuseThread(true);

        Task InitOthersTask = new AsyncInitOthersTask();

        Task initImageLoaderTask = new AsyncInitImageLoaderTask();

        Task asyncInitServerTimeTask = new AsyncInitServerTimeTask();

        Task asyncLoadClassTask = new AsyncLoadClassTask();
        asyncLoadClassTask.setReuseThread(true);

        Task asyncInitRpSdkTask = new AsyncInitRpSdkTask();

        Task asyncInitLastTask = new AsyncLastDelayTask();
        asyncInitLastTask.setDelaymillisecond(10000);

        Task initLukeTask = new AsyncInitLukeTask();

        Task initContainerTask = new AsyncInitContainerTask();


        Task initDataPhantTask = new AsyncInitDataPhantTask();

        Task asyncInitABTestTask = new AsyncInitTestABTask();
        asyncInitABTestTask.setDelaymillisecond(10000);

        Task initDiskManagerTask = new AsyncDiskManagerInitTask();

        Task mtopFlyrouteTask = new AsyncMtopFlyRouteInitTask();

        Task mtopFlySetUpTask = new AsyncMtopFlySetupInitTask();
        mtopFlySetUpTask.setDelaymillisecond(5000);

        Task initImCommonTask = new AsyncInitImCommonTask();

        Task initlivePriveTecTask = new AsyncInitPriveTecTask();

        Task initFreeBlock = new AsyncFreeBlockTask();

        Task newRouterTask = new SyncInitRouterTask();

        Task newMetaTask = new AsyncMetaPageInitTask();

        Task initFlutterTask = new AsyncFlutterInitTask();

        Task patronsTasks = new AsyncPatronsInitTask();
        Task initSorrow = new SorrowModeInitTask();

        Task popLayerTask = new AsyncPopLayerInitTask();

        Task envUploadTask = new AsyncEnvUploadTask();

        DynamicFeatureInitTask dynamicFeatureInitTask = new DynamicFeatureInitTask();

        Task extraNetworkConfigTask = new ExtraNetworkConfigTask();



        // A fresh builder, not the parameter, so every task below is started only by the start
        // call at the end of this method.
        QnLauncher.Builder mainTasks = new QnLauncher.Builder();
        // Both first tasks are roots with no prerequisites, but only syncFirstTask is named as a
        // prerequisite by later tasks.
        mainTasks.add(asyncFirstTask);
        mainTasks.add(syncFirstTask);

        // Recovery, Arup and Rainbow hang directly off SyncFirstTask, and Tlog waits for Arup.
        mainTasks.addAfter(initRecoverTask, syncFirstTask);

        mainTasks.addAfter(initArupTask, syncFirstTask);
        mainTasks.addAfter(initTlogTask, initArupTask);

        //mtop 初始化前置
        mainTasks.addAfter(syncInitMTopTask, syncFirstTask);
        mainTasks.addAfter(syncInitWorkflowTask, syncFirstTask);


        // Analytics waits for MTop, so the chain runs SyncFirstTask, then MTop, then analytics,
        // then every task below that names initTBSTask.
        mainTasks.addAfter(initTBSTask, syncInitMTopTask);
        mainTasks.addAfter(upgradeDBTask, initTBSTask);
        mainTasks.addAfter(initUnifyLoginTask, initTBSTask);
        mainTasks.addAfter(asyncInitSecurityTask, initTBSTask);
        // QAP names three prerequisites: security, unified login and analytics. The first two
        // already wait for analytics, so QAP sits at the end of that branch.
        mainTasks.addAfter(asyncQAP, asyncInitSecurityTask, initUnifyLoginTask, initTBSTask);

        mainTasks.addAfter(asyncConfigUtMiniTask, initTBSTask);
        mainTasks.addAfter(InitProcessTask, initTBSTask);
        mainTasks.addAfter(initComponentTask, initTBSTask);

        mainTasks.addAfter(initRainbowTask, syncFirstTask);
        // Communication channel, and server time further down, wait for both Rainbow and
        // analytics, joining the two branches that start at SyncFirstTask.
        mainTasks.addAfter(initCommunicationChannelTask, initRainbowTask, initTBSTask);

        mainTasks.addAfter(initTopClientTask, initTBSTask);
        // Environment init is wired only in debug builds; in release the task object is built but
        // not added.
        if (AppContext.getInstance().isDebug()) {
            mainTasks.addAfter(initEvniromantTask, initTBSTask);
        }

        mainTasks.addAfter(InitOthersTask, initTBSTask);
        mainTasks.addAfter(initImageLoaderTask, initTBSTask);

        mainTasks.addAfter(asyncInitServerTimeTask, initTBSTask, initRainbowTask);
        mainTasks.addAfter(asyncLoadClassTask, initTBSTask);

        mainTasks.addAfter(asyncInitRpSdkTask, initTBSTask);

        mainTasks.addAfter(asyncInitLastTask, initTBSTask);


        // From here tasks go in with add and no prerequisite, apart from IM common and the
        // container.
        mainTasks.add(asyncSwitchDomainTask);
        // Created inline because nothing else refers to it; MediaLibInitTask at the end is handled
        // the same way.
        mainTasks.add(new AsyncPreloadTask());

        mainTasks.add(initLukeTask);


        mainTasks.add(initFreeBlock);

        mainTasks.add(newMetaTask);

        mainTasks.add(initDiskManagerTask);
        mainTasks.add(mtopFlyrouteTask);
        // IM common waits for MTop fly route, and the container waits for IM common, a three-step
        // chain outside the SyncFirstTask tree.
        mainTasks.addAfter(initImCommonTask, mtopFlyrouteTask);

        mainTasks.add(initlivePriveTecTask);
        mainTasks.add(newRouterTask);


        mainTasks.addAfter(initContainerTask, initImCommonTask);


        //flutter 初始化
        mainTasks.add(initFlutterTask);
        //patrons 任务
        mainTasks.add(patronsTasks);

        mainTasks.add(initSorrow);

        mainTasks.add(popLayerTask);

        mainTasks.add(initDataPhantTask);
        mainTasks.add(envUploadTask);


        mainTasks.add(dynamicFeatureInitTask);
        mainTasks.add(extraNetworkConfigTask);

        // Both delayed tasks, MTop fly setup at 5000 and AB test at 10000, are added last with no
        // prerequisites.
        mainTasks.add(mtopFlySetUpTask);
        mainTasks.add(asyncInitABTestTask);
        mainTasks.add(new MediaLibInitTask());

        // Started with the same argument AbstractApplication passes to its own launcher.
        mainTasks.create().start(1);

        // Logged once start returns; how much work has finished by then depends on the launcher.
        if (isDebug) {
            Log.e("PerfTime", "launcher end");
        }
    }
}
