/*
 * Abstract Application base that sets up shared services for every app process and then hands work
 * to a factory-built application delegate. attachBaseContext builds the AppContext and CoreApiImpl
 * and installs the language and account services, then stops at the privacy gate if the privacy
 * dialog must still be shown. Only past that gate does it read the process name, finish
 * CoreApiImpl setup and start dark mode and UT tracking. onCreate then stores the static context,
 * registers the activity callbacks, lets the subclass register bundles in selected processes and
 * calls the delegate's onCreate. The platform overrides add process-aware database naming and
 * debug-throw, release-log handling to service, receiver and activity calls.
 */
package com.alibaba.icbu.app.seller.app;

import android.alibaba.support.accs.AccsInitializer;
import android.alibaba.support.sp.SPFactory;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.AppVersionUtil;
import android.alibaba.support.util.IpUtils;
import android.alibaba.support.util.LogUtil;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

import anet.channel.strategy.dispatch.DispatchConstants;

import com.alibaba.android.intl.privacy.PrivacyInterceptor;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.utils.AppStartMonitor;
import com.alibaba.android.sourcingbase.utils.XposedDetector;
import com.alibaba.icbu.alisupplier.account.AccountBehalf;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.MDHelper;
import com.alibaba.icbu.alisupplier.bundle.BundleManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.config.DarkModeController;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.network.net.monitor.NetworkStatsMonitor;
import com.alibaba.icbu.alisupplier.system.process.ProcessSyncManager;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.boot.application.AbstractApplication;
import com.alibaba.icbu.app.boot.application.ApplicationFactory;
import com.alibaba.icbu.app.boot.config.ModulesConfig;
import com.alibaba.icbu.app.boot.task.UTMiniHandler;
import com.alibaba.icbu.app.seller.activity.SellerActivityLifecycleCallbacks;
import com.alibaba.icbu.app.seller.privacy.PrivacyControlImpl;
import com.alibaba.icbu.app.seller.tools.KareluInitHelper;
import com.alibaba.icbu.app.seller.tools.StrictModeTools;
import com.alibaba.icbu.app.seller.util.APreferencesSPBuilder;
import com.alibaba.icbu.app.util.storage.SecStorageManager;
import com.alibaba.intl.core.compat.EnvironmentCompat;
import com.taobao.android.dex.interpret.ARTUtils;
import com.taobao.daldafen.api.LoginManagerImpl;
import com.taobao.daldafen.icbu.global.IcbuAccountManager;
import com.daldafen.launcher.business.splash.InitActivity;
import com.taobao.daldafen.utils.StoreUtils;

public abstract class App extends Application {
    private static final String sTAG = "App";
    /**
     * Set only after the privacy gate passes in attachBaseContext; it stays null when that method
     * returns early, and the static process checks then see null.
     */
    private static String sCurrentProcessName;
    /**
     * Version code and name are filled only in processes whose name contains ":plugin" or has no
     * colon; elsewhere the code stays 0 and the name null.
     */
    private static int sVersionCode;
    private static String sVersionName;
    /**
     * Starts true and is overwritten only past the privacy gate, so a process that stops at the
     * privacy dialog is handled as the main process in onCreate.
     */
    private boolean mIsMainProcess = true;
    /**
     * Process name suffix checked before UT initialization in attachBaseContext.
     */
    public static final String PROCESS_CHANNEL = ":channel";
    public static final String PROCESS_PRIVETEC = ":privetec";
    public static final String PROCESS_TCMS = ":TcmsService";
    /**
     * Assigned in onCreate before the delegate is created; getContext returns null before then.
     */
    private static App sContext;
    /**
     * Stays null when the factory returns nothing; bundle registration, dispatch setup and the
     * delegate's onCreate are then all skipped.
     */
    private static AbstractApplication sApplicationImpl;
    private long mStartTime;

    /**
     * Prefixes that changeDbName puts in front of webview database names, one per process kind, so
     * each process opens a differently named file.
     */
    private static final String MC_DB_NAME_PREFIX = "mc_";
    private static final String MAIN_DB_NAME_PREFIX = "main_";
    private static final String PLUGIN_DB_NAME_PREFIX = "plugin_";
    private static final String WEBVIEW = "webview";

    static {
        try {
            // Class.forName loads and statically initializes AsyncTask when App itself is first
            // initialized; a missing class is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (final ClassNotFoundException ignore) {
            // ignore exception.
        }
    }

    public App() {
        Log.e("PerfTime", "app java begin");
        // Wall-clock milliseconds at construction, returned by getStartTime.
        mStartTime = System.currentTimeMillis();
    }

    private CoreApiImpl buildAppCoreApiContext(Context context) {
        // Builds the AppContext singleton with a fixed version code and name, debug off and this
        // application as context; every AppContext.getInstance call later depends on this build
        // having run.
        AppContext.builder()
                .setContext(this)
                .setAppVersionCode(114100)
                .setAppVersionName("11.41.0")
                .setIsDebug(false)
                .setBuildIdentity("normal")
                .build();
        AppContext.setStartTime(System.currentTimeMillis());
        AppContext appContext = AppContext.getInstance();
        // The returned CoreApiImpl is the one both init methods below fill in.
        CoreApiImpl coreApi =
                CoreApiImpl.builder()
                        .contextImpl(appContext.getContext())
                        .appContextImpl(appContext)
                        .build();
        if (appContext.isDebug()) {
            AppContext.putEnvParam("aoneProjectId", "-");
            AppContext.putEnvParam("aoneName", "-");
            AppContext.putEnvParam("testType", "-");
            AppContext.putEnvParam("testLongNick", "-");
            AppContext.putEnvParam("testPwd", "-");
        }

        return coreApi;
    }

    /**
     * Runs only after the privacy gate passes, so network, time, config, bundle, process-sync and
     * login services stay unset while the privacy dialog is pending.
     */
    private void initCoreApi(CoreApiImpl coreApi) {
        coreApi.setNetworkMonitorImpl(NetworkStatsMonitor.getInstance());
        coreApi.setTimeManagerImpl(TimeManager.getInstance());
        coreApi.setConfigImpl(ConfigManager.getInstance());
        coreApi.setBunldeMngrImpl(BundleManager.getInstance());
        coreApi.setProcessSyncMngrImpl(ProcessSyncManager.getInstance());
        coreApi.setLoginManagerImpl(LoginManagerImpl.getInstance());
    }

    /**
     * Runs before the privacy gate, so language, native store and account services exist even when
     * attachBaseContext returns early; SellerActivityLifecycleCallbacks reads the language and
     * account ones.
     */
    private void initCoreApiBeforePrivacy(CoreApiImpl coreApi) {
        coreApi.setLanguageImpl(LanguageHelper.getInstance());
        coreApi.setNativeStoreImpl(StoreUtils.getInstance());
        coreApi.setIcbuAccountBehalfImpl(IcbuAccountManager.getInstance());
        coreApi.setAccountBehalfImpl(AccountBehalf.getInstance());
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        LogUtil.init(false);

        try {
            // The preferences builder is installed before any later step can read shared
            // preferences; a failure here is ignored.
            SPFactory.setSPBuilder(new APreferencesSPBuilder());
        } catch (Throwable t) {
        }
        CoreApiImpl coreApi = buildAppCoreApiContext(base);
        initCoreApiBeforePrivacy(coreApi);

        SourcingBase.getInstance().setApplicationContext(this);

        // The interceptor must be installed before isNeedShowPrivacyDialog is asked.
        PrivacyInterceptor.init(new PrivacyControlImpl());
        //隐私合规弹窗 弹出前，不能初始化任何业务数据
        if (PrivacyInterceptor.isNeedShowPrivacyDialog(base)) {
            // Returning here skips process detection, the rest of CoreApiImpl setup, dark mode,
            // version capture and UT, and leaves sCurrentProcessName null.
            return;
        }
        EnvironmentCompat.init(this, true, "com.alibaba.icbu.app.seller.interactProvider");
        sCurrentProcessName = ProcessUtils.getCurProcessName(base);
        // Only the process whose name equals the package exactly counts as main; secondary
        // processes carry a colon suffix such as ":mc" or ":plugin".
        mIsMainProcess = "com.alibaba.icbu.app.seller".equals(sCurrentProcessName);
        ModulesConfig.attachBaseContext(this, mIsMainProcess, sCurrentProcessName);
        try {
            // Detection errors are swallowed so startup continues.
            XposedDetector.startDetecting(this);
        } catch (Throwable t) {
        }

        initCoreApi(coreApi);

        // M 及以下版本关闭 ART 校验
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            try {
                ARTUtils.init(this);
                ARTUtils.setVerificationEnabled(false);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        if (mIsMainProcess) {
            AppStartMonitor.getInstance().init(InitActivity.LAUNCH_CLASS_NAME);
            try {
                // Dark mode is enabled first and switched back off if init throws a
                // RuntimeException, so a failed init leaves the controller disabled; other
                // processes never call init here.
                DarkModeController.setDarkModeEnable(true);
                DarkModeController.init();
            } catch (RuntimeException e) {
                DarkModeController.setDarkModeEnable(false);
                e.printStackTrace();
            }
        }
        AppContext.setProcessName(sCurrentProcessName);

        // Example: "com.alibaba.icbu.app.seller" and "com.alibaba.icbu.app.seller:plugin" read the
        // version, while "com.alibaba.icbu.app.seller:mc" and a null name do not.
        if (sCurrentProcessName != null && (sCurrentProcessName.contains(":plugin") || !sCurrentProcessName.contains(":"))){
            try {
                sVersionName = AppContext.getInstance().getAppVersionName();
                sVersionCode = AppContext.getInstance().getAppVersionCode();
            } catch (Exception e){
                Log.e(sTAG, e.getMessage(), e);
            }
        }

        // Negated condition: UT starts in the main process, when the process name is null, or when
        // the name contains ":channel"; a ":mc" process skips it.
        if (!(!mIsMainProcess && sCurrentProcessName != null && !sCurrentProcessName.contains(PROCESS_CHANNEL))) {
            // UT 初始化
            UTMiniHandler.getInstance().init(this, mIsMainProcess);
        }
    }

    @Override
    public Context getBaseContext() {
        // Unwraps one level: when the attached base is itself a ContextWrapper, callers get that
        // wrapper's base instead.
        Context base = super.getBaseContext();
        if (base instanceof ContextWrapper) {
            return ((ContextWrapper) base).getBaseContext();
        }
        return base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppTypeHelper.setIsSellerAppStyle(true);
        SecStorageManager.init();

        // The debug flag comes from the AppContext built in attachBaseContext.
        boolean isDebugable = AppContext.getInstance().isDebug();

        if (isDebugable) {
            Log.e("PerfTime", "App onCreate begin");
            StrictModeTools.startBlockDetector();
            StrictModeTools.initStrictMode(this, isDebugable);
        }

        // Set before the factory call, which receives it.
        sContext = this;

        boolean isChannelProcess = AppContext.getInstance().isChannelProcess();

        // ACCS host setup runs only in the main or channel process, and failures are ignored.
        if (mIsMainProcess || isChannelProcess) {
            try {
                AccsInitializer.configDefaultOnlineHost();
            } catch (Throwable t) {
                // ignore
            }
        }

        sApplicationImpl = ApplicationFactory.getInstance().createApplication(sContext);

        ModulesConfig.registerApplicationBundles(this, mIsMainProcess);

        SourcingBase.getInstance().onApplicationCreate();

        // Release builds ignore a failed registration; debug builds rethrow it.
        try {
            registerActivityLifecycleCallbacks(new SellerActivityLifecycleCallbacks());
        } catch (Throwable ignore) {
            // ignore on release if any error appeared.
            if (isDebugable) {
                throw ignore;
            }
        }

        if (sApplicationImpl != null) {
            com.alibaba.icbu.alisupplier.utils.LogUtil.config()
                    .logSwitch(true).logFileSwitch(true)
                    .includeTag("daldafen");

            if (isDebugable) {
                Log.e("PerfTime", "appiml registerBundles start ");
            }

            // registerBundles is the subclass hook, and it runs only in main, message-center,
            // plugin or channel processes.
            if (AppContext.getInstance().isMainProcess() || AppContext.getInstance().isMessageCenterProcess() ||
                    AppContext.getInstance().isPluginProcess() || isChannelProcess) {
                registerBundles();
            }

            /***************************DispatchService*******************************/
            // 配置域名
            DispatchConstants.e(
                    new String[]{
                            "amdc.alibaba.com",
                            "pre-amdc.alibaba.com",
                            "pre-amdc.alibaba.com"
                    });

            // 配置本地的IP，可有多组
            DispatchConstants.f(
                    new String[][]{
                            new String[]{IpUtils.longToIP(804684551L), IpUtils.longToIP(804686243L), IpUtils.longToIP(804669650L), IpUtils.longToIP(804669596L)},
                            new String[]{IpUtils.longToIP(804695641L)},
                            null
                    });

            /***************************DispatchService*******************************/

            if (isDebugable) {
                Log.e("PerfTime", "appiml onCreate start ");
            }
            // Runs after bundle registration and dispatch host configuration, so the delegate
            // starts with both in place.
            sApplicationImpl.onCreate();
            if (isDebugable) {
                Log.e("PerfTime", "appiml onCreate end ");
            }
        }

        if (mIsMainProcess && isDebugable) {
            // Only main-process debug runs initialize this helper.
            KareluInitHelper.init(this);
        }
    }

    // 注册相应业务bundle
    public abstract void registerBundles();

    public static String getCurrentProcessName() {
        return sCurrentProcessName;
    }

    public static int getVersionCode() {
        return sVersionCode;
    }

    public static String getVersionName() {
        return sVersionName;
    }

    public static boolean isMessageCenterProcess() {
        // True when the recorded process name ends with ":mc"; this depends on attachBaseContext
        // having set the name.
        return StringUtils.endsWith(sCurrentProcessName, ":mc");
    }

    public static boolean isPluginProcess() {
        return StringUtils.endsWith(sCurrentProcessName, ":plugin");
    }

    /**
     * Null until onCreate runs.
     */
    public static App getContext() {
        return sContext;
    }

    /**
     * bindService 时容错, 防止 Illegal Argument Exception
     */
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return bindServiceSafely(service, conn, flags);
    }

    /**
     * Any Throwable is rethrown in debug builds; release builds print it and report the bind as
     * failed by returning false.
     */
    private boolean bindServiceSafely(Intent service, ServiceConnection conn, int flags) {
        try {
            return super.bindService(service, conn, flags);
        } catch (Throwable throwable) {
            if (AppContext.getInstance().isDebug()) {
                throw throwable;
            } else {
                throwable.printStackTrace();
            }
        }

        return false;
    }

    /*
     * unbindService 时容错：Debug 下直接抛出异常，Release 下打印异常。
     */
    @Override
    public void unbindService(ServiceConnection conn) {
        // Only RuntimeException is caught here, while bindServiceSafely catches every Throwable.
        try {
            super.unbindService(conn);
        } catch (RuntimeException throwable) {
            if (AppContext.getInstance().isDebug()) {
                throw throwable;
            } else {
                throwable.printStackTrace();
            }
        }
    }

    /*
     * startService 时容错：Debug 下直接抛出异常，Release 下打印 RuntimeException。
     */
    @Override
    public ComponentName startService(Intent service) {
        return startServiceSafely(service);
    }

    /**
     * Debug builds rethrow anything; release builds print only a RuntimeException and return null
     * for every caught Throwable.
     */
    private ComponentName startServiceSafely(Intent service) {
        try {
            return super.startService(service);
        } catch (Throwable throwable) {
            if (AppContext.getInstance().isDebug()) {
                throw throwable;
            } else if (throwable instanceof RuntimeException) {
                throwable.printStackTrace();
            }
        }

        return null;
    }

    public long getStartTime() {
        return mStartTime;
    }

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        // When AppVersionUtil reports T or later for both the device and the target SDK, the
        // two-argument form registers with RECEIVER_EXPORTED; every other case uses the plain
        // platform call.
        if (AppVersionUtil.isAtLeastT()) {
            if (AppVersionUtil.isTargetSdkAtLeastT(this)) {
                return super.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                return super.registerReceiver(receiver, filter);
            }
        }
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (AppVersionUtil.isAtLeastT()) {
            if (AppVersionUtil.isTargetSdkAtLeastT(this)) {
                // RECEIVER_EXPORTED is added only when the caller set neither export flag.
                // Example: flags 0 becomes RECEIVER_EXPORTED, while a caller passing
                // RECEIVER_NOT_EXPORTED keeps it.
                if (((flags & Context.RECEIVER_EXPORTED) == 0)
                        && ((flags & Context.RECEIVER_NOT_EXPORTED) == 0)) {
                    flags |= Context.RECEIVER_EXPORTED;
                }
                return super.registerReceiver(receiver, filter, flags);
            } else {
                return super.registerReceiver(receiver, filter, flags);
            }
        }
        return super.registerReceiver(receiver, filter, flags);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Every database opened through this context has its name passed through changeDbName
        // first.
        return super.openOrCreateDatabase(changeDbName(name, this), mode, factory);
    }

    private String changeDbName(String name, Context context){
        // An empty name or a null context maps to an empty string.
        if (TextUtils.isEmpty(name) || context == null) {
            return "";
        } else if (!("daldafen.db".equals(name) || "daldafen_en.db".equals(name))) {
            // Only names containing "webview" get a prefix, checked in the order plugin, message
            // center, main. Example: "webview.db" becomes "plugin_webview.db" in a ":plugin"
            // process and "mc_webview.db" in a ":mc" process; any other name passes through
            // unchanged.
            if (App.isPluginProcess() && name.contains(WEBVIEW)) {
                return PLUGIN_DB_NAME_PREFIX + name;
            } else if (App.isMessageCenterProcess() && name.contains(WEBVIEW)) {
                return MC_DB_NAME_PREFIX + name;
            } else if (ProcessUtils.isMainProcess() && name.contains(WEBVIEW)) {
                return MAIN_DB_NAME_PREFIX + name;
            } else {
                return name;
            }
        } else {
            return name;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // An intent without a component yields a null class name, which is still passed to the
            // gate.
            String className = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            // When DynamicModuleProxy rejects the class, the start is dropped silently; exceptions
            // are logged and never rethrown.
            if (DynamicModuleProxy.canActivityModuleShow(className)) {
                super.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(sTAG, "startActivity failed", e);
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        try {
            String className = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (DynamicModuleProxy.canActivityModuleShow(className)) {
                super.startActivity(intent, options);
            }
        } catch (Exception e) {
            Log.e(sTAG, "startActivity failed", e);
        }
    }

    public void startActivity(Intent intent, @Nullable ActivityOptionsCompat optionsCompat) {
        // Options become a bundle only when MDHelper reports support and options were given; both
        // paths go through the gated overloads above.
        if (MDHelper.isSupportMD() && optionsCompat != null) {
            startActivity(intent, optionsCompat.toBundle());
        } else {
            startActivity(intent);
        }
    }
}
