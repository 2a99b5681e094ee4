/*
 * Sets up crash reporting and performance tracking at startup through one shared instance. Its
 * init points the report sender at a host, then enables the crash reporter, then configures
 * QnTrackUtil from the environment. A crash listener attached to the reporter returns extra
 * key-value data for each report. As side effects it counts repeated crashes in shared
 * preferences, may log out all accounts, may wipe app data except lib, and dumps a heap file when
 * an OutOfMemoryError is in the cause chain. Logout runs on a worker thread that the crashing
 * thread waits on for at most three seconds before it broadcasts a logout intent.
 */
package com.alibaba.icbu.app.boot.task;

import android.alibaba.track.base.model.TrackFrom;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.intl.crash.CrashInspectorManager;
import com.alibaba.android.sourcingbase.framework.startup.StartupRecord;
import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.AppCacheSharedPreferences;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.mc.RebirthReceiver;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.crash.VirtualvariableInspector;
import com.alibaba.motu.crashreporter.CrashReportInterceptor;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.motu.tbrest.SendService;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.auth.manager.AuthManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UT Mini 的配置文件<p>
 * 统计SDK初始化任务
 */
public class UTMiniHandler {

    private final static long MAX_FILE_SIZE = 3 * 1000 * 1000;
    /**
     * Shared preference keys for the crash streak: the number of crashes so far and the time, in
     * milliseconds, when the current streak began.
     */
    private final static String PREF_CRASH_COUNT = "CrashHandlerCount";
    private final static String PREF_CRASH_TIME = "CrashHandlerTime";
    private static final String sTAG = "CrashHandler";

    /**
     * Built when the class loads, so AppContext must already hold a context before getInstance is
     * first called; dumpHprof writes its files here.
     */
    public final static File OOM_LOGS_DIR = new File(
            AppContext.getInstance().getContext().getFilesDir(), "logs/oom/");

    /**
     * Deletes every entry in the app's data directory (the parent of the cache dir) except lib, so
     * native libraries stay in place; any error is swallowed so the crash listener keeps going.
     */
    private void clearApplicationData(Application application) {
        try {
            File cache = application.getCacheDir();
            if (cache != null) {
                File appDir = new File(cache.getParent());
                if (appDir.exists()) {
                    String[] children = appDir.list();
                    if (children != null) {
                        for (String s : children) {
                            if (!"lib".equals(s)) {
                                deleteDir(new File(appDir, s));
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // 忽略
        }
    }

    /**
     * Deletes depth-first: children are removed before their parent because File.delete fails on a
     * non-empty directory. The first failed child returns false and leaves the rest in place. A
     * plain file skips the loop and is deleted directly, and null returns false.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir != null && dir.delete();
    }

    /**
     * Writes a heap dump named by the current millisecond, such as hprof-<millis>.hprof, into
     * OOM_LOGS_DIR; the result of mkdirs is not checked, and an IOException is only logged.
     */
    private void dumpHprof() {
        if (!OOM_LOGS_DIR.exists()) {
            OOM_LOGS_DIR.mkdirs();
        }
        File file = new File(OOM_LOGS_DIR.getAbsolutePath(),
                "hprof-" + System.currentTimeMillis() + ".hprof");
        Log.w("UTCrashCaughtListner", "dump = " + file.getAbsolutePath());
        try {
            Debug.dumpHprofData(file.getAbsolutePath());
        } catch (IOException e) {
            Log.w("UTCrashCaughtListner", "Can't dump " + file.getAbsolutePath());
            e.printStackTrace();
        }
    }

    /**
     * Tracks crash streaks within one hour of the streak's first crash. Trace: a first crash
     * stores now and count 1; a second within the hour raises count to 2; a third sees count 2,
     * logs out and resets both values to 0. The start time is written only when a new streak
     * begins, so the hour is measured from the first crash. A reset time of 0 makes the next crash
     * start a fresh streak.
     */
    private void handleCrash(Application application) {
        try {
            long lastCrashTime = AppCacheSharedPreferences.getCacheLong(application, PREF_CRASH_TIME);
            long count = AppCacheSharedPreferences.getCacheLong(application, PREF_CRASH_COUNT);

            if ((System.currentTimeMillis() - lastCrashTime) < (1000 * 60 * 60)) {
                if (count >= 2) {
                    logout(application);
                    AppCacheSharedPreferences.putCacheLong(application, PREF_CRASH_TIME, 0);
                    AppCacheSharedPreferences.putCacheLong(application, PREF_CRASH_COUNT, 0);
                } else {
                    AppCacheSharedPreferences.putCacheLong(application, PREF_CRASH_COUNT, count + 1);
                }
            } else {
                AppCacheSharedPreferences.putCacheLong(application, PREF_CRASH_TIME, System.currentTimeMillis());
                AppCacheSharedPreferences.putCacheLong(application, PREF_CRASH_COUNT, 1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Debug builds turn on QnTrackUtil debug mode with sampling 10000; logging is turned off in
     * either case.
     */
    private void initMonitor(ConfigManager.Environment envType) {
        if (AppContext.getInstance().isDebug()) {
            QnTrackUtil.isDebug = true;
            QnTrackUtil.setSampling(10000);
        } else {
            QnTrackUtil.isDebug = false;
        }
        QnTrackUtil.enableLog(false);
        // ISV builds turn on APPMONITOR_DEBUG only when the key has never been set, so an explicit
        // earlier setting is kept.
        if (AppContext.getInstance().isISV() && !DebugController.isSet(DebugKey.APPMONITOR_DEBUG)) {
            DebugController.enable(DebugKey.APPMONITOR_DEBUG);
        }

        // Monitoring is enabled only in the two production environments and only while
        // APPMONITOR_DEBUG is off; every other case destroys the app monitor.
        if (envType == ConfigManager.Environment.PRODUCT ||
                envType == ConfigManager.Environment.PRODUCT_OLD) {
            if (!DebugController.isEnable(DebugKey.APPMONITOR_DEBUG)) {
                // 生产环境打开性能监控
                QnTrackUtil.isEnable = true;
            } else {
                QnTrackUtil.appMonitorDestroy();
            }
        } else {
            QnTrackUtil.appMonitorDestroy();
        }
    }

    private void initMotoCrashReporter(Application application, String appkey, String appVersion,
                                       String channel, boolean isSampling, boolean useANR) {
        ReporterConfigure config = new ReporterConfigure();
        config.setEnableDumpSysLog(true);
        config.setEnableDumpRadioLog(true);
        config.setEnableDumpEventsLog(true);
        config.setEnableCatchANRException(useANR);
        config.setEnableANRMainThreadOnly(true);
        config.setEnableDumpAllThread(true);
        // 是否过滤重复crash
        config.enableDeduplication = true;
        // 是否自动重启ui进程
        config.enableUIProcessSafeGuard = true;
        // Same host that init passes to SendService.changeHost.
        config.adashxServerHost = "h-adashx.ut.alibaba.com";

        // enable rebirth
        PackageManager pm = application.getPackageManager();
        // RebirthReceiver is enabled here and disabled again by logout; DONT_KILL_APP keeps the
        // running process alive through the change.
        pm.setComponentEnabledSetting(new ComponentName(application, RebirthReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        MotuCrashReporter.getInstance().enable(application, appkey+"@android", appkey, appVersion,
                channel, null, config);

        MotuCrashReporter.getInstance().setCrashCaughtListener(new IUTCrashCaughtListener() {

            @Override
            public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
                // Returned to the reporter as extra fields for this crash. It is filled step by
                // step below and still returned when a step fails.
                HashMap<String, Object> map = new HashMap<String, Object>();
                if (throwable != null) {
                    LogUtil.e(sTAG, throwable.getMessage(), throwable);
                }

                try {
                    // Fixed build metadata attached to every report; the try keeps a failure here
                    // from skipping the crash handling below.
                    map.put("git_branch", "release/11.41.0");
                    map.put("git_user", "builder");
                    map.put("mtl_build_time", "2026-06-03 15:21:05:291");
                    map.put("mtl_build_id", "103819194");
                    map.put("m_short_commitid", "e7756a0");
                    map.put("sub_versions", "fastjson:1.1.76.android_noneautotype\nut-analytics:6.5.12.34\nut-abtest:2.13.3\nutdid4all:2.3.5.4-compliance\nNirvanaCoreCompiler:4.1.2.1\nsecurityguardsdk:6.7.260202-preInstall\nsecuritybody:6.7.250301-preInstall\ncompatible:6.5.9-preInstall\nsecurityguardaccsadapter:2.2.0\nsgmiddletier:6.7.250301-preInstall\nAliSourcingSupport:4.2.3.77\nDataPhant:1.1.1.11\nAliSourcingScanSdk:4.1.2.7\nAliSupplierContainer:4.1.1.15\nAliSupplierLanguage:1.3.1.7\nAliSourcingTeldrassilBase:4.1.1.2\nAliSourcingAccsBase:4.1.2.1\nAliSourcingAccs:4.1.3.1\nNirvanaExtGraph:4.2.3.2\nNirvanaCoreImageLoader:4.1.3.17\nAliSourcingImageBase:4.1.3.8\nAliSourcingImage:4.1.3.11\nAliSupplierBizBase:1.4.1.17\nAliSourcingTaopai:1.0.2.73\nAliSourcingHybridBase:4.1.2.114\nAliSourcingHybrid:4.1.4.69\nAliSourcingOCR:4.0.1.30\nNirvanaDevice:4.1.2.10\nAliSourcingSubtitle:1.1.1.3\nNirvanaOrange:4.1.3.2\nAliSourcingABTest:4.1.1.5\nAliSourcingI18NBase:4.2.0.6\nAlibabaSupplierMember:1.2.1.127\naliusersdk:4.6.4.34\naliusersdk_ocean:4.6.4.34\nlogin4android_session:4.6.4.34\nlogin4android_sdk:4.6.4.34\naliusersdkui_icbu:4.6.4.34\nsns4android:4.6.4.34\nAliSourcingBaseModule:4.2.2.28\nAliSourcingMetaPage:1.1.2.4-nojsi\nNirvanaBlockDetector:1.1.0.1\nAliSupplierAlivePush:1.2.2.52\nNirvanaFeedback:4.1.1.1\nAliSourcingNordrassil:7.0.201\nDarnassus:2.0.44-asca\nAlibabaSupplierBizSearch:1.3.1.1\nalisuppliermtopfly:1.2.10\nprivetec:4.4.1.188\nPriveTecBase:1.1.2.5\nNirvanaCacheFile:4.1.0.0\napplicationmonitor:2.8.12.1-aidc\napplication_common:2.3.4.1-aidc\nalihadeviceevaluator:1.0.3.16\nTBSpeedSDK:1.3.1.163\napplicationmonitor_impl:2.20.25.3-aidc\napplicationmonitor_compose:2.14.15.1-aidc\napplicationmonitor_interface:2.5.4.1-aidc\napplicationmonitor_runtime:0.1.4.1-aidc\nphenix_lifecycle_sdk:1.0.1.1\nnetwork_lifecycle:1.0.1.10\nfulltrace:1.0.3.13\ndatahub:1.0.0.25\ntbrest:1.1.0.40\ntaobao_tlog:3.3.2.0\ntlog_protocol:3.0.0.31\ntlog_message_accs:3.1.1.0\ntlog_uploader_arup:3.1.0.6\nAliHALogEngine:2.1.1.1-exclude-zstd\ntlog_adapter:3.2.0.2\nuploader_export:3.1.4.8\nuploader_implement:3.1.4.8\nuploader_portal:3.1.4.8\ndw_interactive_sdk:2.9.0.26-icbu\ndw_interactive_adapter:2.9.0.26-icbu\nAliSupplierBoot:1.2.1.1\nAliSourcingImCommon:4.9.5.35\nAliSourcingHermes:4.10.8.16\nAliSupplierHermes:1.8.5.41\nAliSupplierCorePlugin:1.3.2.2\nAliSourcingTrack:4.1.1.9\nAliSourcingPowerMsgBridge:4.1.1.19\nNirvanaCoreAsync:4.1.2.7\nNirvanaCoreDPL:4.1.3.1\nNirvanaCoreNetwork:4.1.2.35\nAlibabaSupplierKit:1.3.1.9\nbiz_mc:1.3.0.11\nbiz_desktop:10.80.154\nAiAlert:1.0.8\nThalloFileTransport:4.1.1.3\nThalloFileTransportBase:4.1.1.3\nASTangoService:4.8.6.15\nNirvanaCoreBus:4.1.3.9\nAliSourcingAttachManager:4.1.2.1\nNirvanaCoreAnnotation:4.1.2.4\nNirvanaCache:4.1.1.2\nrichtexteditor:1.2.1.9\nAlibabaSupplierPoplayer:1.1.1.6\nAliSupplierCommonUtils:1.1.0.4\nAliSupplierDai:1.1.0.1\nNirvanaCoreCompat:1.1.1.3\nAliSourcingPrivacyBase:1.1.1.1\napreferences:0.1.2\nAliSourcingNotificationBase:4.1.1.1\nNirvanaCoreMedia:4.1.0.5\nNirvanaUtils:4.1.2.13\nNirvanaFreeBlock:4.1.3.1\nAliSourcingSSE:1.1.0.10\nAliSourcingMedia:3.2.2.121\ndinamic:4.1.38.0-icbu2\nAliSourcingWebServer:1.0.2.5\nAliSourcingHermesMedia:1.1.0.15\nAliSourcingHermesMediaBase:1.1.1.2\nAliSourcingAiSdkBase:1.1.2.17\nAliSourcingAiSdk:1.1.2.8\nAliSourcingAiUiSdk:1.1.1.12\n");
                    String sysType = StartupRecord.getLauncherSysType();
                    // A null or empty launcher type is recorded as Unknown.
                    map.put("LauncherSysType", TextUtils.isEmpty(sysType) ? "Unknown" : sysType);
                    map.put("appInstallType", "APK");
                } catch (Throwable th) {
                    // ignore
                }

                // Crash counting runs before the message checks, so a third crash within the hour
                // can trigger a logout here and another one below.
                handleCrash(application);
                Utils.unbindService(application);
                String message = "";
                if (throwable != null) {
                    message = throwable.getMessage();
                }
                long availableData = Utils.getDataAvailable(application);
                LogUtil.i(sTAG, message);
                // getMessage may return null, hence the null checks. A SQLite error logs out only
                // when Utils.getDataAvailable reports less than 1000000. An XML parser error
                // always logs out and then wipes app data.
                if (message != null && message.indexOf("android.database.sqlite") != -1) {
                    if (availableData < 1000000) {
                        logout(application);
                    }
                } else if (message != null && message.indexOf("org.kxml2.io.KXmlParser") != -1) {
                    logout(application);
                    clearApplicationData(application);
                }

                // 沿cause链查找OOM，找到则dump hprof
                while (throwable != null) {
                    // Walks the cause chain and stops at the first throwable whose class name
                    // contains OutOfMemoryError. That match adds the foreground account nick under
                    // userNick and writes a single heap dump.
                    String cls = throwable.getClass().getName();
                    Log.w("UTCrashCaughtListner", "cls = " + cls);
                    if (cls.contains("OutOfMemoryError")) {
                        Log.w("UTCrashCaughtListner", "dump hprof");
                        map.put("userNick", AccountManager.getInstance().getForeAccountLongNick());
                        dumpHprof();
                        break;
                    }
                    throwable = throwable.getCause();
                }

                try {
                    // Records the top visible activity's name under _controller; a failure is only
                    // logged, so the map is still returned.
                    AppVisibleManager manager = AppVisibleManager.getInstance();
                    if(manager != null){
                        Activity topActivity = manager.getTopVisibleActivity();
                        if(topActivity != null){
                            map.put("_controller", topActivity.getLocalClassName());
                        }
                    }
                }catch (Exception e){
                    LogUtil.e(sTAG, e.getMessage());
                }

                return map;
            }
        });
        // Lifecycle registration has its own try, so a failure there still lets the interceptor
        // and inspector be registered.
        try {
            //注册页面的生命周期回调。
            MotuCrashReporter.getInstance().registerLifeCallbacks(application);
        } catch (Throwable ignored) {
        }
        // Both calls share one try: if adding the send interceptor throws, the inspector is not
        // added.
        try {
            //注册crash发送拦截器
            MotuCrashReporter.getInstance().addCrashReportSendListener(new CrashReportInterceptor());
            //注册crash堆栈信息检查器
            CrashInspectorManager.getInstance().addInspector(new VirtualvariableInspector());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Logs out accounts on a worker thread and blocks the caller for up to 3000 ms while it runs.
     * The logout broadcast is sent whether the worker finished or timed out.
     */
    private void logout(final Application application) {
        final Object sync = new Object();
        // Set under sync by the worker. Checking it before wait avoids blocking for the full
        // timeout when notifyAll already ran before this thread reached wait.
        final boolean[] done = new boolean[1];
        // 在工作线程中注销所有账号，最多等待3秒
        new Thread("ut_logout") {
            @Override
            public void run() {
                try {
                    // 关闭自启动功能
                    PackageManager pm = application.getPackageManager();
                    pm.setComponentEnabledSetting(new ComponentName(application, RebirthReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                    AccountManager am = AccountManager.getInstance();
                    // Without a registered LoginService nothing is logged out, but the finally
                    // block still sets done and wakes the waiter.
                    if (ServiceManager.getInstance().getService(LoginService.class) == null) {
                        return;
                    }
                    List<Account> accts = am.queryAccountList(1, 2);
                    if (accts == null || accts.isEmpty()) {
                        return;
                    }
                    for (Account acct : accts) {
                        // Each listed account is logged out with false and a TrackFrom tagged
                        // CrashHandler; an exception from one account ends the loop through the
                        // catch.
                        AuthManager.getInstance().logout(acct.getLongNick(), false, new TrackFrom("CrashHandler"));
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    synchronized (sync) {
                        done[0] = true;
                        sync.notifyAll();
                    }
                }
            }
        }.start();

        try {
            synchronized (sync) {
                if (!done[0]) {
                    sync.wait(3000);
                }
            }
        } catch (InterruptedException e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }

        // 发送注销广播
        Intent intent = new Intent("qn_logout");
        // The intent is limited to this package and sent with a receiver permission, so only
        // receivers here that hold it get is_exit set to true.
        intent.setPackage(AppContext.getInstance().getContext().getPackageName());
        intent.putExtra("is_exit", true);
        AppContext.getInstance().getContext().sendBroadcast(intent, "com.alibaba.icbu.app.seller.permission.QN_DATA");
    }

    /**
     * UT相关的初始化工作
     */
    public void init(Application application, boolean useANR) {
        // The environment is read here but used only after the crash reporter is set up, by
        // initMonitor.
        ConfigManager.Environment envType = ConfigManager.getInstance().getEnvironment();
        String ttid = ConfigManager.getInstance().genTTID();
        String appVersion = AppContext.getInstance().getAppVersionName();

        // The sender host is changed before the crash reporter is enabled.
        SendService.getInstance().changeHost("h-adashx.ut.alibaba.com");

        // Runs before initMonitor, so the crash listener is already attached while monitoring is
        // configured.
        initMotoCrashReporter(application, "21523971", appVersion, ttid, true, useANR);

        //初始化QnTrackUtil
        initMonitor(envType);
    }

    private UTMiniHandler() {
    }

    public static UTMiniHandler getInstance() {
        return Holder.instance;
    }

    /**
     * Holder is initialized by the JVM on the first getInstance call, which creates the single
     * instance lazily without explicit locking.
     */
    public static class Holder {
        static UTMiniHandler instance = new UTMiniHandler();
    }
}
