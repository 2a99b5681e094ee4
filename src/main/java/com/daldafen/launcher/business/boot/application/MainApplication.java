/*
 * Builds the dependency graph of startup tasks for the main process and starts it from
 * configureLauncher. Each task object is created first, and some get a delay, a reuse-thread flag
 * or an execution priority. Each task is then registered with add, which gives it no predecessor,
 * or with addAfter, which names the tasks it must wait for. The graph is rooted at SyncFirstTask,
 * with SyncInitMTopTask and then SyncInitUtAnalyticsTask as the gate that most later tasks wait
 * on. A separate group of tasks has no predecessor at all. The debug flag from AppContext adds
 * timing log lines and one debug-only task.
 */
package com.daldafen.launcher.business.boot.application;

import android.app.Application;
import android.util.Log;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncher;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.daldafen.launcher.business.boot.task.AsyncConfigUtMiniTask;
import com.daldafen.launcher.business.boot.task.AsyncDiskManagerInitTask;
import com.daldafen.launcher.business.boot.task.AsyncFirstTask;
import com.daldafen.launcher.business.boot.task.AsyncFlutterInitTask;
import com.daldafen.launcher.business.boot.task.AsyncFreeBlockTask;
import com.daldafen.launcher.business.boot.task.AsyncHealthDataTask;
import com.daldafen.launcher.business.boot.task.AsyncInitPriveTecTask;
import com.daldafen.launcher.business.boot.task.AsyncInitCodeTraceTask;
import com.daldafen.launcher.business.boot.task.AsyncInitCommunicationChannelTask;
import com.daldafen.launcher.business.boot.task.AsyncInitComponentTask;
import com.daldafen.launcher.business.boot.task.AsyncInitContainerTask;
import com.daldafen.launcher.business.boot.task.AsyncInitEviromantTask;
import com.daldafen.launcher.business.boot.task.AsyncInitImCommonTask;
import com.daldafen.launcher.business.boot.task.AsyncInitImageLoaderTask;
import com.daldafen.launcher.business.boot.task.AsyncInitLukeTask;
import com.daldafen.launcher.business.boot.task.AsyncInitOthersTask;
import com.daldafen.launcher.business.boot.task.AsyncInitPowerMsgTask;
import com.daldafen.launcher.business.boot.task.AsyncInitProcessTask;
import com.daldafen.launcher.business.boot.task.AsyncInitRainbowAgentTask;
import com.daldafen.launcher.business.boot.task.AsyncInitRpSdkTask;
import com.daldafen.launcher.business.boot.task.AsyncInitSecurityTask;
import com.daldafen.launcher.business.boot.task.AsyncInitServerTimeTask;
import com.daldafen.launcher.business.boot.task.AsyncInitTlogTask;
import com.daldafen.launcher.business.boot.task.AsyncInitTopClientTask;
import com.daldafen.launcher.business.boot.task.AsyncInitUTABTestTask;
import com.daldafen.launcher.business.boot.task.AsyncInitUnifyLoginTask;
import com.daldafen.launcher.business.boot.task.AsyncLastDelayTask;
import com.alibaba.icbu.app.boot.task.AsyncLoadClassTask;
import com.daldafen.launcher.business.boot.task.AsyncQAP_Main;
import com.daldafen.launcher.business.boot.task.AsyncRecoverAccountTask;
import com.daldafen.launcher.business.boot.task.AsyncSwitchDomainTask;
import com.daldafen.launcher.business.boot.task.AsyncUpgradeDBTask;
import com.daldafen.launcher.business.boot.task.SyncFirstTask;
import com.daldafen.launcher.business.boot.task.SyncInitMTopTask;
import com.daldafen.launcher.business.boot.task.SyncInitUtAnalyticsTask;
import com.daldafen.launcher.business.boot.task.SyncInitWorkflowTask;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class MainApplication extends AbstractApplication {
    static {
        ReportUtil.by(294557699);
    }

    public MainApplication(Application application) {
        super(application);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void configureLauncher(QnLauncher.Builder launcherBuilder) {
        // The debug flag is read once here for the PerfTime log lines; the check for the
        // environment task further down queries AppContext again.
        boolean debug = AppContext.getInstance().isDebug();
        if (debug) {
            // The matching "launcher end" line is written only after start returns, so in debug
            // logcat output the pair brackets both graph construction and the start call.
            Log.e("PerfTime", "launcher start");
        }
        AsyncFirstTask asyncFirstTask = new AsyncFirstTask();
        AsyncSwitchDomainTask switchDomainTask = new AsyncSwitchDomainTask();
        // switchDomainTask gets a delay and is later registered with add alone, and no addAfter
        // names it, so no other task in the graph waits on it.
        switchDomainTask.setDelaymillisecond(10000);
        SyncFirstTask syncFirstTask = new SyncFirstTask();
        AsyncUpgradeDBTask asyncUpgradeDBTask = new AsyncUpgradeDBTask();
        asyncUpgradeDBTask.setReuseThread(true);
        AsyncInitUnifyLoginTask asyncInitUnifyLoginTask = new AsyncInitUnifyLoginTask();
        AsyncInitTlogTask asyncInitTlogTask = new AsyncInitTlogTask();
        AsyncRecoverAccountTask asyncRecoverAccountTask = new AsyncRecoverAccountTask();
        // The priorities set in this method are all negative and differ per task: -11 for QAP
        // main, -10 for the rainbow agent, -9 for account recovery, -2 for MTop and -1 for
        // workflow. How they are ranked is up to QnLauncher.
        asyncRecoverAccountTask.setExecutePriority(-9);
        SyncInitWorkflowTask syncInitWorkflowTask = new SyncInitWorkflowTask();
        syncInitWorkflowTask.setExecutePriority(-1);
        AsyncQAP_Main asyncQAPMainTask = new AsyncQAP_Main();
        asyncQAPMainTask.setExecutePriority(-11);
        SyncInitUtAnalyticsTask syncInitUtAnalyticsTask = new SyncInitUtAnalyticsTask();
        AsyncConfigUtMiniTask asyncConfigUtMiniTask = new AsyncConfigUtMiniTask();
        AsyncInitProcessTask asyncInitProcessTask = new AsyncInitProcessTask();
        asyncInitProcessTask.setReuseThread(true);
        AsyncInitComponentTask asyncInitComponentTask = new AsyncInitComponentTask();
        asyncInitComponentTask.setReuseThread(true);
        AsyncInitSecurityTask asyncInitSecurityTask = new AsyncInitSecurityTask();
        asyncInitSecurityTask.setReuseThread(true);
        SyncInitMTopTask syncInitMTopTask = new SyncInitMTopTask();
        syncInitMTopTask.setExecutePriority(-2);
        AsyncInitRainbowAgentTask asyncInitRainbowAgentTask = new AsyncInitRainbowAgentTask();
        asyncInitRainbowAgentTask.setExecutePriority(-10);
        AsyncInitCommunicationChannelTask asyncInitCommunicationChannelTask = new AsyncInitCommunicationChannelTask();
        asyncInitCommunicationChannelTask.setReuseThread(true);
        AsyncInitTopClientTask asyncInitTopClientTask = new AsyncInitTopClientTask();
        AsyncInitEviromantTask asyncInitEviromantTask = new AsyncInitEviromantTask();
        asyncInitEviromantTask.setReuseThread(true);
        AsyncInitOthersTask asyncInitOthersTask = new AsyncInitOthersTask();
        AsyncInitImageLoaderTask asyncInitImageLoaderTask = new AsyncInitImageLoaderTask();
        AsyncInitServerTimeTask asyncInitServerTimeTask = new AsyncInitServerTimeTask();
        AsyncLoadClassTask asyncLoadClassTask = new AsyncLoadClassTask();
        asyncLoadClassTask.setReuseThread(true);
        AsyncInitRpSdkTask asyncRpSdkTask = new AsyncInitRpSdkTask();
        AsyncHealthDataTask asyncHealthDataTask = new AsyncHealthDataTask();
        asyncHealthDataTask.setDelaymillisecond(5000);
        // The last task is registered after the health data task, which itself waits on
        // UtAnalytics, giving the chain syncFirst, MTop, UtAnalytics, health data, last.
        AsyncLastDelayTask asyncLastTask = new AsyncLastDelayTask();
        asyncLastTask.setDelaymillisecond(10000);
        AsyncInitLukeTask asyncInitLukeTask = new AsyncInitLukeTask();
        AsyncInitContainerTask asyncInitInitContainerTask = new AsyncInitContainerTask();
        AsyncInitUTABTestTask asyncInitUTABTestTask = new AsyncInitUTABTestTask();
        AsyncDiskManagerInitTask asyncDiskManagerInitTask = new AsyncDiskManagerInitTask();
        AsyncInitImCommonTask asyncInitImCommonTask = new AsyncInitImCommonTask();
        AsyncInitPriveTecTask asyncInitPriveTecTask = new AsyncInitPriveTecTask();
        AsyncFreeBlockTask asyncFreeBlockTask = new AsyncFreeBlockTask();
        AsyncInitCodeTraceTask asyncInitCodeTraceTask = new AsyncInitCodeTraceTask();
        asyncInitCodeTraceTask.setReuseThread(true);
        AsyncInitPowerMsgTask asyncPowerMsg = new AsyncInitPowerMsgTask();
        // A fresh builder is created here and the launcherBuilder parameter is left untouched; the
        // graph assembled below is created and started from this local builder.
        QnLauncher.Builder builder = new QnLauncher.Builder();
        // AsyncFirstTask and SyncFirstTask have no predecessors. SyncFirstTask is the root that
        // account recovery, tlog, MTop, workflow and the rainbow agent wait on.
        builder.add(asyncFirstTask);
        builder.add(syncFirstTask);
        builder.addAfter(asyncRecoverAccountTask, syncFirstTask);
        builder.addAfter(asyncInitTlogTask, syncFirstTask);
        builder.addAfter(syncInitMTopTask, syncFirstTask);
        builder.addAfter(syncInitWorkflowTask, syncFirstTask);
        // UtAnalytics must follow MTop, which follows SyncFirstTask, so every addAfter below that
        // names syncInitUtAnalyticsTask also runs only after both of those.
        builder.addAfter(syncInitUtAnalyticsTask, syncInitMTopTask);
        builder.addAfter(asyncUpgradeDBTask, syncInitUtAnalyticsTask);
        builder.addAfter(asyncInitUnifyLoginTask, syncInitUtAnalyticsTask);
        builder.addAfter(asyncInitSecurityTask, syncInitUtAnalyticsTask);
        // QAP main waits on security, unify login and UtAnalytics together. Security and unify
        // login already wait on UtAnalytics, so naming it again does not change the order.
        builder.addAfter(asyncQAPMainTask, asyncInitSecurityTask, asyncInitUnifyLoginTask,
                syncInitUtAnalyticsTask);
        builder.addAfter(asyncConfigUtMiniTask, syncInitUtAnalyticsTask);
        builder.addAfter(asyncInitProcessTask, syncInitUtAnalyticsTask);
        builder.addAfter(asyncInitComponentTask, syncInitUtAnalyticsTask);
        builder.addAfter(asyncInitRainbowAgentTask, syncFirstTask);
        // The communication channel, and server time below, wait on both the rainbow agent and
        // UtAnalytics. This joins the two branches that start at SyncFirstTask.
        builder.addAfter(asyncInitCommunicationChannelTask, asyncInitRainbowAgentTask, syncInitUtAnalyticsTask);
        builder.addAfter(asyncInitTopClientTask, syncInitUtAnalyticsTask);
        // The environment task is registered only in debug builds. In release builds it is created
        // but never added, and no other task names it as a predecessor, so no dependency is left
        // dangling.
        if (AppContext.getInstance().isDebug()) {
            builder.addAfter(asyncInitEviromantTask, syncInitUtAnalyticsTask);
        }
        builder.addAfter(asyncInitOthersTask, syncInitUtAnalyticsTask);
        builder.addAfter(asyncInitImageLoaderTask, syncInitUtAnalyticsTask);
        builder.addAfter(asyncInitServerTimeTask, syncInitUtAnalyticsTask, asyncInitRainbowAgentTask);
        builder.addAfter(asyncLoadClassTask, syncInitUtAnalyticsTask);
        builder.addAfter(asyncRpSdkTask, syncInitUtAnalyticsTask);
        builder.addAfter(asyncHealthDataTask, syncInitUtAnalyticsTask);
        builder.addAfter(asyncLastTask, asyncHealthDataTask);
        // From here on, tasks are added with no predecessor, except the container task, which
        // waits for the IM common task.
        builder.add(switchDomainTask);
        builder.add(asyncInitCodeTraceTask);
        builder.add(asyncInitLukeTask);
        builder.add(asyncInitUTABTestTask);
        builder.add(asyncFreeBlockTask);
        builder.add(asyncDiskManagerInitTask);
        builder.add(asyncInitImCommonTask);
        builder.add(asyncInitPriveTecTask);
        builder.add(asyncPowerMsg);
        builder.addAfter(asyncInitInitContainerTask, asyncInitImCommonTask);
        // The Flutter task is created inline because nothing refers to it after registration.
        builder.add(new AsyncFlutterInitTask());

        // create builds the launcher from the registered graph, and start is called on it with the
        // argument 1; the debug end log follows only once this call returns.
        builder.create().start(1);
        if (debug) {
            Log.e("PerfTime", "launcher end");
        }
    }
}
