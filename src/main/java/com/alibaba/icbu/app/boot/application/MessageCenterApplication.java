/*
 * Startup for the message-center process. buildBootTasks fills the builder it receives: log first,
 * then analytics; UT mini config and component follow analytics, and security and TOP client
 * follow component in turn, while Rainbow is added without prerequisites. Message push waits for
 * both the TOP client and Rainbow, and wormhole push, connectivity and the other task follow one
 * after another. It creates and starts that builder itself and then registers MCService as the
 * IMCService implementation with ServiceManager. The nested task classes pass a name and 1 to
 * their launcher base classes and have empty run bodies.
 */
package com.alibaba.icbu.app.boot.application;

import android.app.Application;

import com.alibaba.icbu.alisupplier.api.mc.IMCService;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncher;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherSyncTask;
import com.alibaba.icbu.alisupplier.boot.launcher.Task;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.boot.task.AsyncConfigUtMiniTask;
import com.alibaba.icbu.app.boot.task.AsyncInitComponentTask;
import com.alibaba.icbu.app.boot.task.AsyncInitEviromantTask;
import com.alibaba.icbu.app.boot.task.AsyncInitRainbowAgentTask;
import com.alibaba.icbu.app.boot.task.AsyncInitSecurityTask;
import com.alibaba.icbu.app.boot.task.AsyncInitTopClientTask;
import com.alibaba.icbu.app.boot.task.SyncInitLogTask;
import com.alibaba.icbu.app.boot.task.SyncInitUtAnalyticsTask;
import com.daldafen.mc.utils.MCService;

/**
 * 消息服务进程Application
 */
public class MessageCenterApplication extends AbstractApplication {

    private static final String sTAG = "MessageCenterApplication";

    public MessageCenterApplication(Application application) {
        super(application);
    }


    /**
     * 初始化mc
     */
    @Override
    public void onCreate() {
        LogUtil.w(sTAG, "onCreate...");
        super.onCreate();
    }

    @Override
    public void buildBootTasks(QnLauncher.Builder builder) {

        SyncInitLogTask initLogTask = new SyncInitLogTask();

        Task initTBSTask = new SyncInitUtAnalyticsTask();

        Task asyncConfigUtMiniTask = new AsyncConfigUtMiniTask();

        Task initEvniromantTask = new AsyncInitEviromantTask();

        Task initComponentTask = new AsyncInitComponentTask();

        Task asyncInitSecurityTask = new AsyncInitSecurityTask();

        Task initTopClientTask = new AsyncInitTopClientTask();

        Task initRainbowTask = new AsyncInitRainbowAgentTask();
        // Same -10 execute priority that Rainbow gets in the main process.
        initRainbowTask.setExecutePriority(-10);

        Task initMessagePushTask = new InitMessagePushTask();

        Task initWormholePushTask = new InitWormholePushTask();

        Task initMCConnectivityChangeReceiverTask = new InitMCConnectivityChangeReceiverTask();


        Task initOtherTask = new InitOtherTask();

        // Log init and Rainbow are the two roots; every other task here hangs off one of them.
        builder.add(initLogTask);
        builder.addAfter(initTBSTask, initLogTask);
        builder.addAfter(asyncConfigUtMiniTask, initTBSTask);

        // Environment init is queued only in debug builds.
        if (AppContext.getInstance().isDebug()) {
            builder.addAfter(initEvniromantTask, initTBSTask);
        }
        builder.addAfter(initComponentTask, initTBSTask);
        builder.addAfter(asyncInitSecurityTask, initComponentTask);
        builder.addAfter(initTopClientTask, asyncInitSecurityTask);
        builder.add(initRainbowTask);
        // Message push joins the Rainbow root with the log, analytics, component, security and TOP
        // client chain.
        builder.addAfter(initMessagePushTask, initTopClientTask, initRainbowTask);
        builder.addAfter(initWormholePushTask, initMessagePushTask);
        builder.addAfter(initMCConnectivityChangeReceiverTask, initWormholePushTask);
        builder.addAfter(initOtherTask, initMCConnectivityChangeReceiverTask);

        builder.create().start(1);

        // Runs after this launcher is started but still inside the base onCreate, so the service
        // is registered before bundles are dispatched.
        ServiceManager.getInstance().register(IMCService.class, MCService.class);
    }


    /**
     * MC异步初始化的task
     */
    public class InitMCConnectivityChangeReceiverTask extends QnLauncherAsyncTask {
        /**
         * As in the other nested tasks, the name string matches the class name and 1 goes to the
         * base constructor; run is empty, so the task only holds its place in the chain.
         */
        public InitMCConnectivityChangeReceiverTask() {
            super("InitMCConnectivityChangeReceiverTask", 1);
        }

        @Override
        public void run() {

        }
    }

    /**
     * MC同步初始化的task
     */
    public class InitRainbowTask extends QnLauncherSyncTask {
        public InitRainbowTask() {
            super("InitRainbowTask", 1);
        }

        @Override
        public void run() {

        }
    }

    /**
     * MC同步初始化的task
     */
    public class InitMessagePushTask extends QnLauncherSyncTask {
        public InitMessagePushTask() {
            super("InitMessagePushTask", 1);
        }

        @Override
        public void run() {

        }
    }

    /**
     * MC异步初始化的task
     */
    public class InitWormholePushTask extends QnLauncherAsyncTask {
        public InitWormholePushTask() {
            super("InitWormholePushTask", 1);
        }

        @Override
        public void run() {

        }
    }


    /**
     * MC异步初始化的task
     */
    public class InitOtherTask extends QnLauncherAsyncTask {

        public InitOtherTask() {
            super("InitOtherTask", 1);
        }

        @Override
        public void run() {

        }
    }
}
