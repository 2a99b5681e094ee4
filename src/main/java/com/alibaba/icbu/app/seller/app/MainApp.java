/*
 * Application class that sets up the app at process start. The constructor records a creation
 * time, onCreate runs the privacy gate, the base class start-up and the storage adapter setup, and
 * registerBundles picks which bundles to register for the current process type. registerBundles
 * hands the creation time to the APM task and runs icbuInit before initBundles, so every bundle,
 * including IcbuBundle, is registered when initialization begins. The class also supplies
 * WorkManager's configuration.
 */
package com.alibaba.icbu.app.seller.app;

import android.annotation.SuppressLint;
import android.nirvana.monitor.DatabaseMonitor;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.InitializationExceptionHandler;

import com.alibaba.android.intl.privacy.PrivacyInterceptor;
import com.alibaba.icbu.alisupplier.bundle.BundleManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.bundle.IBundle;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.MeetingBundle;
import com.alibaba.icbu.app.seller.accs.AccsBundle;
import com.alibaba.icbu.app.seller.bundle.BundleAI;
import com.alibaba.icbu.app.seller.bundle.BundleApp;
import com.alibaba.icbu.app.seller.module.IcbuBundle;
import com.daldafen.mc.BundleMC;
import com.daldafen.workbench.BundleWorkBench;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.accs.utl.ForeBackManager;
import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.daldafen.desktop.BundleDeskTop;
import com.taobao.daldafen.desktop.circle.BundleCircle;
import com.taobao.daldafen.icbu.module.BundleDaldafenIcbu;
import com.taobao.daldafen.icbu.wvapp.AscWvSns;
import com.taobao.qianniu.launcher.apm.InitApmTask;
import com.daldafen.launcher.bundle.BundleLauncher;
import com.taobao.qianniu.module.im.BundleIM;
import com.taobao.daldafen.module.login.bundle.BundleLogin;
import com.taobao.daldafen.module.login.utils.LoginUtils;
import com.taobao.qianniu.module.settings.BundleSetting;

public class MainApp extends App implements Configuration.Provider {
    /**
     * Holds -1 if reading the clock throws; otherwise the wall-clock milliseconds at construction,
     * later passed to InitApmTask.
     */
    private long applicationCreateTime = -1L;

    public MainApp() {
        try {
            applicationCreateTime = System.currentTimeMillis();
        } catch (Throwable tr) {
        }
    }

    /**
     * Maps the "UserService" and "OceanService" web-view plugin names to AscWvSns in the main and
     * plugin processes, and registers IcbuBundle only in the main process. Any throwable is logged
     * under "BundleInit" and the remaining steps are skipped; for example, if a plugin
     * registration throws, DatabaseMonitor.ENABLE_MONITOR keeps its previous value.
     */
    public static void icbuInit() {
        try {
            if (AppContext.getInstance().isMainProcess() || AppContext.getInstance().isPluginProcess()) {
                WVPluginManager.registerPlugin("UserService", AscWvSns.class);
                WVPluginManager.registerPlugin("OceanService", AscWvSns.class);
            }
            if (AppContext.getInstance().isMainProcess()) {
                // Created by reflection; a failure here is caught and logged below.
                IBundle bundle = (IBundle) IcbuBundle.class.newInstance();
                BundleManager.getInstance().register(bundle);
            }
            // Runs in every process type, provided no earlier step threw.
            DatabaseMonitor.ENABLE_MONITOR = false;
        } catch (Throwable e) {
            LogUtil.e("BundleInit", e.getMessage(), e);
        }
    }

    /**
     * WorkManager reads this configuration when it initializes. The handler prints the exception's
     * stack trace and does not rethrow it, so a WorkManager setup failure does not stop app
     * start-up.
     */
    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder()
            // 限制 WorkManager 日志只输出 info 及以上级别日志
            .setMinimumLoggingLevel(Log.INFO)
            // 如果 WorkManager 初始化异常，不中断启动流程
            .setInitializationExceptionHandler(new InitializationExceptionHandler() {
                @Override
                public void handleException(@NonNull Throwable exception) {
                    if (exception != null) {
                        exception.printStackTrace();
                    }
                }
            })
            .build();
    }

    @Override
    public void onCreate() {
        Log.w("BOOT", "onCreate.");

        // When the interceptor returns true, onCreate returns before super.onCreate, so the
        // storage adapter setup and the end-time stamp are skipped as well.
        if(PrivacyInterceptor.intercept(getApplicationContext()))
            return;

        super.onCreate();

        // The isInitialized guard means ensureInitialized is only called when the adapter is not
        // yet set up.
        if (!AVFSAdapterManager.getInstance().isInitialized()) {
            AVFSAdapterManager.getInstance().ensureInitialized(AppContext.getInstance().getContext());
        }

        // Stamped after the base start-up and the adapter setup, so it marks the end of this
        // onCreate.
        AppContext.setEndTime(System.currentTimeMillis());

        Log.w("BOOT", "onCreate end.");
        Log.w("BOOT", "FragmentManager enableNewStateManager false");
    }

    /**
     * Only the main, plugin, message-center and channel processes register anything; any other
     * process skips registration, icbuInit and initBundles. The main process gets everything. The
     * channel process gets only AccsBundle. The plugin and message-center processes get the eleven
     * bundles in the non-channel block.
     */
    @Override
    public void registerBundles() {
        boolean isChannelProcess = AppContext.getInstance().isChannelProcess();
        boolean isMainProcess = AppContext.getInstance().isMainProcess();
        if (isMainProcess || AppContext.getInstance().isPluginProcess() || AppContext.getInstance().isMessageCenterProcess() || isChannelProcess) {
            if (isMainProcess) {
                // Initialized with this Application, in the main process only.
                ForeBackManager.getManager().initialize(this);
                BundleManager.getInstance().register(MeetingBundle.getInstance());
            }

            if (isMainProcess || isChannelProcess) {
                BundleManager.getInstance().register(AccsBundle.getInstance());
            }

            if (isMainProcess) {
                // The interceptor's answer for each scanned url is LoginUtils.isLoginUrl(url).
                HomeController.addScanResultInterceptor((activity, url) -> LoginUtils.isLoginUrl(url));
            }

            // Every listed process except the channel process registers these eleven bundles.
            if (!isChannelProcess) {
                BundleManager.getInstance().register(BundleApp.getInstance());
                BundleManager.getInstance().register(BundleLogin.getInstance());
                BundleManager.getInstance().register(BundleDeskTop.getInstance());
                BundleManager.getInstance().register(BundleLauncher.getInstance());
                BundleManager.getInstance().register(BundleIM.getInstance());
                BundleManager.getInstance().register(BundleCircle.getInstance());
                BundleManager.getInstance().register(BundleMC.getInstance());
                BundleManager.getInstance().register(BundleWorkBench.getInstance());
                BundleManager.getInstance().register(BundleSetting.getInstance());
                BundleManager.getInstance().register(BundleDaldafenIcbu.getInstance());
                BundleManager.getInstance().register(BundleAI.getInstance());
            }

            // Must come before initBundles: icbuInit registers IcbuBundle in the main process, and
            // it has to be registered before initialization runs.
            InitApmTask.setApplicationCreateTime(applicationCreateTime);
            icbuInit();
            BundleManager.getInstance().initBundles();
        }
    }
}
