/*
 * Sets up startup for the message-center process: configureLauncher registers a shorter task graph
 * on the launcherBuilder passed in, starts it, and then maps IMCService to MCService in
 * ServiceManager. Four private inner classes wrap single init calls as launcher tasks: message
 * push, wormhole push, the connectivity receiver and the sync adapter. A fifth, InitRainbowTask,
 * picks the rainbow socket configuration and hands it to HostCore through Coordinator. The inner
 * classes are non-static, so InitWormholePushTask can reach the outer wormholePushManager field.
 */
package com.daldafen.launcher.business.boot.application;

import android.app.Application;

import com.alibaba.icbu.alisupplier.api.mc.IMCService;
import com.alibaba.icbu.alisupplier.bizbase.base.system.syncadapter.SyncAdapterHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncher;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherSyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.config.push.WormholePushManager;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.launcher.business.boot.task.AsyncConfigUtMiniTask;
import com.daldafen.launcher.business.boot.task.AsyncHealthDataTask;
import com.daldafen.launcher.business.boot.task.AsyncInitComponentTask;
import com.daldafen.launcher.business.boot.task.AsyncInitEviromantTask;
import com.daldafen.launcher.business.boot.task.AsyncInitRainbowAgentTask;
import com.daldafen.launcher.business.boot.task.AsyncInitSecurityTask;
import com.daldafen.launcher.business.boot.task.AsyncInitTopClientTask;
import com.daldafen.launcher.business.boot.task.SyncInitLogTask;
import com.daldafen.launcher.business.boot.task.SyncInitUtAnalyticsTask;
import com.daldafen.mc.bussiness.monitor.ConnectivityChangedReceiverMC;
import com.daldafen.mc.bussiness.push.PatrolTaskMC;
import com.daldafen.mc.bussiness.push.RBHandShakerMC;
import com.daldafen.mc.utils.MCService;
import com.daldafen.mc.utils.MessagePushManagerMC;
import com.taobao.android.task.Coordinator;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.base.Env;
import com.taobao.qianniu.android.newrainbow.base.biz.BizUtils;
import com.taobao.daldafen.android.newrainbow.base.config.CConfig;
import com.taobao.qianniu.android.newrainbow.core.HostCore;

public class MessageCenterApplication extends AbstractApplication {
    private final static String sTAG = "MessageCenterApplication";
    /**
     * Held on the application instance, so it stays reachable after InitWormholePushTask has
     * called init on it.
     */
    protected WormholePushManager wormholePushManager = new WormholePushManager();

    static {
        ReportUtil.by(-377726008);
    }

    public MessageCenterApplication(Application application) {
        super(application);
    }

    @Override
    public void onCreate() {
        LogUtil.w(sTAG, "onCreate...");
        super.onCreate();
    }

    @Override
    protected void configureLauncher(QnLauncher.Builder launcherBuilder) {
        // This process starts from SyncInitLogTask rather than SyncFirstTask and registers no MTop
        // task; UtAnalytics waits only on logging.
        SyncInitLogTask syncInitLogTask = new SyncInitLogTask();
        SyncInitUtAnalyticsTask syncInitUtAnalyticsTask = new SyncInitUtAnalyticsTask();
        AsyncConfigUtMiniTask asyncConfigUtMiniTask = new AsyncConfigUtMiniTask();
        AsyncInitEviromantTask asyncInitEviromantTask = new AsyncInitEviromantTask();
        AsyncInitComponentTask asyncInitComponentTask = new AsyncInitComponentTask();
        AsyncInitSecurityTask asyncInitSecurityTask = new AsyncInitSecurityTask();
        AsyncInitTopClientTask asyncInitTopClientTask = new AsyncInitTopClientTask();
        InitRainbowTask initRainbowTask = new InitRainbowTask();
        AsyncInitRainbowAgentTask asyncInitRainbowAgentTask = new AsyncInitRainbowAgentTask();
        asyncInitRainbowAgentTask.setExecutePriority(-10);
        InitMessagePushTask initMessagePushTask = new InitMessagePushTask();
        InitWormholePushTask initWormholePushTask = new InitWormholePushTask();
        InitMCConnectivityChangeReceiverTask initMCConnectivityChangeReceiverTask = new InitMCConnectivityChangeReceiverTask();
        InitOtherTask initOtherTask = new InitOtherTask();
        AsyncHealthDataTask asyncHealthDataTask = new AsyncHealthDataTask();

        launcherBuilder.add(syncInitLogTask);
        launcherBuilder.addAfter(syncInitUtAnalyticsTask, syncInitLogTask);
        launcherBuilder.addAfter(asyncConfigUtMiniTask, syncInitUtAnalyticsTask);
        if (AppContext.getInstance().isDebug()) {
            launcherBuilder.addAfter(asyncInitEviromantTask, syncInitUtAnalyticsTask);
        }
        // Component, security and top client form a strict chain after UtAnalytics, whereas the
        // main process lets each of them wait on UtAnalytics alone.
        launcherBuilder.addAfter(asyncInitComponentTask, syncInitUtAnalyticsTask);
        launcherBuilder.addAfter(asyncInitSecurityTask, asyncInitComponentTask);
        launcherBuilder.addAfter(asyncInitTopClientTask, asyncInitSecurityTask);
        // Both rainbow tasks have no predecessor. Message push is the point where the
        // rainbow-agent branch and the top-client chain join.
        launcherBuilder.add(initRainbowTask);
        launcherBuilder.add(asyncInitRainbowAgentTask);
        launcherBuilder.addAfter(initMessagePushTask, asyncInitTopClientTask, asyncInitRainbowAgentTask);
        // After message push, the remaining tasks form a single line: wormhole push, connectivity
        // receiver, sync adapter init and finally health data.
        launcherBuilder.addAfter(initWormholePushTask, initMessagePushTask);
        launcherBuilder.addAfter(initMCConnectivityChangeReceiverTask, initWormholePushTask);
        launcherBuilder.addAfter(initOtherTask, initMCConnectivityChangeReceiverTask);
        launcherBuilder.addAfter(asyncHealthDataTask, initOtherTask);


        // start is called before the service registration, so IMCService is mapped to MCService
        // only after start returns.
        launcherBuilder.create().start(1);

        ServiceManager.getInstance().register(IMCService.class, MCService.class);
    }

    /**
     * Synchronous launcher task that initializes MessagePushManagerMC; the wormhole push task is
     * registered to run after it.
     */
    private class InitMessagePushTask extends QnLauncherSyncTask {
        static {
            ReportUtil.by(-484520262);
        }

        public InitMessagePushTask() {
            super("InitMessagePushTask", 1);
        }

        @Override
        public void run() {
            MessagePushManagerMC.getInstance().init();
        }
    }

    private class InitWormholePushTask extends QnLauncherAsyncTask {
        static {
            ReportUtil.by(-2000016418);
        }

        public InitWormholePushTask() {
            super("InitWormholePushTask", 1);
        }

        @Override
        public void run() {
            wormholePushManager.init();
        }
    }

    /**
     * Resolves the rainbow host and port, builds a CConfig, and schedules HostCore init through
     * Coordinator with the config captured in a final local.
     */
    private class InitRainbowTask extends QnLauncherSyncTask {
        static {
            ReportUtil.by(1172482095);
        }

        public InitRainbowTask() {
            super("InitRainbowTask", 1);
        }

        @Override
        public void run() {
            // The top environment's enum name keys both stored values, so each environment keeps
            // its own host and port.
            Env env = ConfigManager.getInstance().getEnvironment().getTopEnv();
            String host = "";
            // A failed read leaves host as the empty string, which sends the code down the
            // properties-file path below.
            try {
                host = PriviVel.global().getString(Utils.getRainbowHostKey(env.name()), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 0 is the fallback when no port is stored, and any value of 0 or less also selects
            // the properties-file path.
            int port = PriviVel.global().getInt(Utils.getRainbowPortKey(env.name()), 0);


            LogUtil.d(sTAG, "rainbow- read config from privivel: %1$s, %2$s", host, port);

            CConfig config;
            String configFileName = null;
            // Stored values are used only when the host is not blank and the port is positive; for
            // example, a stored host with port 0 still falls back to a file. In debug builds the
            // file depends on the environment, so PRERELEASE gives rainbow-pre.properties, and any
            // environment not listed leaves configFileName null. Release builds use
            // rainbow.properties.
            if (StringUtils.isBlank(host) || port <= 0) {
                if (ConfigManager.isDebug(AppContext.getInstance().getContext())) {
                    switch (env) {
                        case DAILY:
                            configFileName = "rainbow-daily.properties";
                            break;
                        case PRERELEASE:
                            configFileName = "rainbow-pre.properties";
                            break;
                        case PRODUCTION:
                            configFileName = "rainbow-product.properties";
                            break;
                    }
                } else {
                    configFileName = "rainbow.properties";
                }
                config = BizUtils.getDefaultConfig(AppContext.getInstance().getContext(), configFileName);
                LogUtil.d(sTAG, "rainbow- read config from properties: " + configFileName);
            } else {
                // With both stored values present, the default config is loaded with no file name
                // and then overridden by the stored port and host.
                config = BizUtils.getDefaultConfig(AppContext.getInstance().getContext(), null);
                config.setRainbowPort(port);
                config.setRainbowHost(host);
            }

            // These settings apply to both branches: the patrol interval is fixed at 360000, and
            // the rainbow utility DEBUG flag is switched on regardless of build type.
            config.setPatrolTaskInterval(360000L);
            com.taobao.daldafen.android.newrainbow.base.util.Utils.DEBUG = true;
            LogUtil.d(sTAG, "rainbow- init socket..." + config.toString());

            final CConfig cConfig = config;

            // HostCore init is handed to Coordinator with the value 30 instead of being run inline
            // in this task.
            Coordinator.execute(new Runnable() {
                @Override
                public void run() {
                    HostCore.getInstance().init(AppContext.getInstance().getContext(), cConfig, new RBHandShakerMC(ConfigManager.getInstance().getString("VERSION_NAME")));
                    // The patrol executor is set in the same runnable, right after init, so it is
                    // applied to the HostCore that was just initialized with cConfig and the
                    // VERSION_NAME handshaker.
                    HostCore.getInstance().setExtPatrolTaskExecutor(new PatrolTaskMC());
                }
            }, 30);
        }
    }

    private class InitMCConnectivityChangeReceiverTask extends QnLauncherAsyncTask {
        static {
            ReportUtil.by(-1076032067);
        }

        public InitMCConnectivityChangeReceiverTask() {
            super("InitMCConnectivityChangeReceiverTask", 1);
        }

        @Override
        public void run() {
            ConnectivityChangedReceiverMC.init();
        }
    }

    private class InitOtherTask extends QnLauncherAsyncTask {
        static {
            ReportUtil.by(-1374079607);
        }

        public InitOtherTask() {
            super("InitOtherTask", 1);
        }

        @Override
        public void run() {
            SyncAdapterHelper.init(AppContext.getInstance().getContext());
        }
    }
}
