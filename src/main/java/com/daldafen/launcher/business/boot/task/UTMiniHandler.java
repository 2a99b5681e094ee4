/*
 * Sets up crash reporting and usage tracking at startup, and reacts to each crash that is caught.
 * init turns on the crash reporter with a crash listener, then sets tracking by debug flag and
 * environment. On each crash the listener counts recent crashes and may log accounts out or wipe
 * app data, depending on the exception message. When an OutOfMemoryError is in the cause chain it
 * writes a heap dump into oomDir. It then returns extra fields for the report. uploadCrashLogs
 * later zips what sits in oomDir, posts each zip part over the given client on Wi-Fi only, and
 * then deletes the directory.
 */
package com.daldafen.launcher.business.boot.task;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Debug;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.biz.QAPDowngradeConfigListener;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QAPWeexUserTrackAdapter;
import com.alibaba.icbu.alisupplier.mc.RebirthReceiver;
import com.alibaba.icbu.alisupplier.network.net.api.JDYApiExtRequest;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.util.SimpleKVStore;
import com.daldafen.launcher.api.LauncherApi;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.base.FileItem;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

public class UTMiniHandler {

    private static final String sTAG = "CrashHandler";
    /**
     * Size cap in bytes for each part of the split zip built in uploadCrashLogs, counted in
     * decimal: 3,000,000 bytes, so a 7,000,000-byte archive comes out as three parts.
     */
    private static final long MAX_FILE_SIZE = 3 * 1000 * 1000;

    /**
     * Store keys for the start time of the current crash window and the number of crashes counted
     * in it. Only trackCrashFrequency reads and writes them.
     */
    private static final String crashTimeKey = "CrashHandlerTime";
    private static final String crashCountKey = "CrashHandlerCount";

    static {
        ReportUtil.by(-1868190113);
    }

    /**
     * Heap dumps go here, under the app's internal files dir at logs/oom/. dumpHprof creates it
     * when needed, and uploadCrashLogs deletes it whole. It is set at class load, so AppContext
     * must already hold a context the first time this class is touched.
     */
    public static final File oomDir = new File(AppContext.getInstance().getContext().getFilesDir(),"logs/" + "oom/");
    private UTMiniHandler() {}

    /**
     * Holder pattern: the single instance is built when getInstance first reads Holder.instance,
     * and class-init locking keeps it to one instance across threads.
     */
    static class Holder {
        static UTMiniHandler instance;

        static {
            ReportUtil.by(-430553167);
            instance = new UTMiniHandler();
        }
    }

    public static UTMiniHandler getInstance() {
        return Holder.instance;
    }

    /**
     * env and ttid come from the ConfigManager singleton, while APP_KEY is read from the
     * configManager passed in. The crash reporter is enabled before tracking is set up.
     */
    public void init(final Application application, ConfigManager configManager) {
        final ConfigManager.Environment env = ConfigManager.getInstance().getEnvironment();
        final String ttid=ConfigManager.getInstance().genTTID();
        final String version = AppContext.getInstance().getAppVersionName();
        enableCrashReporter(application, configManager.getString("APP_KEY"), version, ttid, true);
        configureTrack(env);
    }

    private void configureTrack(ConfigManager.Environment env) {
        // Debug builds run tracking in debug mode with sampling set to 10000. In every build the
        // tracker's own logging is turned off.
        if (AppContext.getInstance().isDebug()) {
            QnTrackUtil.isDebug = true;
            QnTrackUtil.setSampling(10000);
        } else {
            QnTrackUtil.isDebug = false;
        }
        QnTrackUtil.enableLog(false);

        // For ISV builds the monitor debug key is switched on only when it was never set, so a
        // choice made earlier is kept.
        if (AppContext.getInstance().isISV() && !DebugController.isSet(DebugKey.APPMONITOR_DEBUG)) {
            //默认开启QianniuAppmonitor
            DebugController.enable(DebugKey.APPMONITOR_DEBUG);
        }

        // && binds tighter than ||, so this reads (not PRODUCT and not PRODUCT_OLD) or monitor
        // debug enabled. Any non-production environment, or the key being on, destroys app
        // monitoring. Example: an ISV build in PRODUCT had the key enabled just above, so it still
        // takes the destroy branch.
        if (env != ConfigManager.Environment.PRODUCT &&env!= ConfigManager.Environment.PRODUCT_OLD || DebugController.isEnable(DebugKey.APPMONITOR_DEBUG)) {
            QnTrackUtil.appMonitorDestroy();
        } else {
            QnTrackUtil.isEnable = true;
        }
    }

    private void enableCrashReporter(final Application application, String appkey, final String appVersion, final String ttid, boolean openDebug) {
        // The reporter captures system, radio and event logs, ANRs on the main thread only, and
        // stacks of all threads, with deduplication on.
        ReporterConfigure reporterConfigure = new ReporterConfigure();
        reporterConfigure.setEnableDumpSysLog(true);
        reporterConfigure.setEnableDumpRadioLog(true);
        reporterConfigure.setEnableDumpEventsLog(true);
        reporterConfigure.setEnableCatchANRException(true);
        reporterConfigure.setEnableANRMainThreadOnly(true);
        reporterConfigure.setEnableDumpAllThread(true);
        reporterConfigure.enableDeduplication = true;

        // Enables RebirthReceiver without killing the app. logoutAccounts disables the same
        // component, so each init switches it back on.
        PackageManager pm = application.getPackageManager();
        ComponentName name=new ComponentName(application, RebirthReceiver.class);
        pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        MotuCrashReporter reporter = MotuCrashReporter.getInstance();
        // The first key argument is appkey with "@android" appended, and the second is the plain
        // appkey.
        reporter.enable(application, appkey+"@android", appkey, appVersion, ttid, null, reporterConfigure);

        MotuCrashReporter.getInstance().setCrashCaughtListener(new IUTCrashCaughtListener() {
            @Override
            public Map<String, Object> onCrashCaught(final Thread t, final Throwable e) {
                // Extra fields returned to the reporter. Only userNick (OOM case) and _controller
                // (top activity found) are ever put here.
                Map<String, Object> customDatas = new HashMap<String, Object>();

                if(e != null){
                    LogUtil.e(sTAG, e.getMessage(), e);
                }

                // Crash counting comes first. It may already log out on the third crash within an
                // hour, before the message checks below.
                trackCrashFrequency(application);

                Utils.unbindService(application);

                // errMessage stays "" when e is null, but it can become null when the throwable
                // has no message, which is why the checks below test for null.
                String errMessage = "";
                if (e != null) {
                    errMessage = e.getMessage();
                }

                final long dataAvailable = Utils.getDataAvailable(application);
                LogUtil.i(sTAG, errMessage);
                // Only the top throwable's message is matched. An sqlite message logs out only
                // when free data space is under 1,000,000, in the units Utils.getDataAvailable
                // returns. A KXmlParser message always logs out and then deletes app data except
                // lib.
                if (errMessage != null && errMessage.indexOf("android.database.sqlite") != -1) {
                    if (dataAvailable < 1000000) {
                        logoutAccounts(application);
                    }
                } else if (errMessage != null && errMessage.indexOf("org.kxml2.io.KXmlParser") != -1) {
                    logoutAccounts(application);
                    deleteAppDataExceptLib(application);
                }

                // Walks the cause chain by class name. The first name containing OutOfMemoryError
                // dumps a heap and stops, so a crash makes at most one dump. Example: a
                // RuntimeException caused by an OutOfMemoryError matches on the second pass.
                Throwable innerE = e;
                while (innerE != null) {
                    final String cls = innerE.getClass().getName();
                    Log.w("UTCrashCaughtListner", "cls = " + cls);
                    if (cls != null && cls.contains("OutOfMemoryError")) {
                        Log.w("UTCrashCaughtListner", "dump hprof");
                        // The foreground account's long nick is recorded only in the OOM case,
                        // next to the dump.
                        customDatas.put("userNick", AccountManager.getInstance().getForeAccountLongNick());
                        dumpHprof();
                        break;
                    }
                    innerE = innerE.getCause();
                }
                //StackOverflow，降级
                if(e instanceof StackOverflowError){
                    // Only a top-level StackOverflowError reaches here. The adapter's current
                    // track info is marked downgrade true and handed to the downgrade listener
                    // under its appKey.
                    QAPWeexUserTrackAdapter extensionUserTrackAdapter = (QAPWeexUserTrackAdapter) QAPSDKManager.getInstance().getUserTrackAdapter();
                    JSONObject trackInfo = extensionUserTrackAdapter.getTrackInfo();
                    if(trackInfo != null){
                        trackInfo.put("downgrade", true);
                        QAPDowngradeConfigListener.addException(trackInfo.getString("appKey"), trackInfo);
                    }
                }

                // The top-activity lookup is wrapped, so a failure there still lets the log flush
                // and the return below run.
                try{
                    AppVisibleManager appVisibleManager = AppVisibleManager.getInstance();
                    if (appVisibleManager != null) {
                        Activity activity = appVisibleManager.getTopVisibleActivity();
                        if (activity != null) {
                            customDatas.put("_controller",activity.getLocalClassName());
                        }
                    }
                }catch (Exception ex){
                    LogUtil.e(sTAG, ex.getMessage());
                }

                //crash时刻强制flush缓存，尽量保证错误日志不丢
                LogHelper.forceFlush();

                // Returned on every path, even when no field was added.
                return customDatas;
            }
        });

    }

    /**
     * Writes hprof-<millis>.hprof into oomDir, creating the directory first. A failed dump is only
     * logged, and the crash listener goes on.
     */
    private void dumpHprof() {
        final File dir = oomDir;
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final File hprof = new File(dir.getAbsolutePath(), "hprof-" + System.currentTimeMillis() + ".hprof");
        Log.w("UTCrashCaughtListner", "dump = " + hprof.getAbsolutePath());
        try {
            Debug.dumpHprofData(hprof.getAbsolutePath());
        } catch (IOException e) {
            Log.w("UTCrashCaughtListner", "Can't dump " + hprof.getAbsolutePath());
            e.printStackTrace();
        }
    }

    /**
     * The parent of the cache dir is taken as the app data root. Every entry there except one
     * named lib is deleted recursively. Any throwable is swallowed so the crash listener keeps
     * running.
     */
    private void deleteAppDataExceptLib(Application application) {
        try {
            final File cacheDir = application.getCacheDir();
            if (cacheDir != null) {
                File root = new File(cacheDir.getParent());
                if (root.exists()) {
                    String[] files = root.list();
                    if (files != null) {
                        for (String item : files) {
                            if (!"lib".equals(item)) {
                                File file = new File(root, item);
                                deleteDir(file);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // ignored
        }

    }

    /**
     * Depth-first delete. It returns false at the first child that cannot be deleted, which leaves
     * that child's later siblings and the parent in place. A null argument returns false.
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

        // Directory is now empty (or this is a plain file), so delete it
        if (dir != null) {
            return dir.delete();
        }
        return false;
    }

    /**
     * Logs out on a worker thread and waits on lock for at most 3000 ms. The done flag, guarded by
     * lock, skips the wait when the thread finished first, because its notifyAll would then
     * already be gone. The logout broadcast is sent after the wait in every case, timeout
     * included.
     */
    private void logoutAccounts(final Application application) {
        final Object lock = new Object();
        final boolean[] done = new boolean[1];
        new Thread("ut_logout") {

            @Override
            public void run() {
                try {

                    PackageManager pm = application.getPackageManager();
                    ComponentName name=new ComponentName(application, RebirthReceiver.class);
                    // RebirthReceiver is disabled before logging out; enableCrashReporter turns it
                    // on again at the next init.
                    pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);


                    AccountManager accountManager = AccountManager.getInstance();
                    LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                    // The early returns here and below still run the finally block, so the waiting
                    // thread is always released.
                    if (loginService == null) {
                        return;
                    }
                    // An open foreground account is logged out alone. Otherwise every account from
                    // queryAccountList(1, 2) is logged out in turn.
                    if (accountManager.getForeAccount() != null && accountManager.getForeAccount().isOpenAccount()) {
                        loginService.logoutAccount(accountManager.getForeAccountLongNick(), false);
                    } else {
                        List<Account> accountList = accountManager.queryAccountList(1, 2);
                        if (accountList == null || accountList.isEmpty()) {
                            return;
                        }
                        for (Account account : accountList) {
                            WxLog.i(sTAG, "crash handler, logout im " + account.getNick());
                            String accountId = account.getLongNick();
                            loginService.logoutAccount(accountId, false);
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    synchronized (lock) {
                        done[0] = true;
                        lock.notifyAll();
                    }
                }
            }
        }.start();
        try {
            synchronized (lock) {
                // Checking done under the same lock the worker sets it with means a finish that
                // came first is seen and no wait happens.
                if (!done[0]) {
                    lock.wait(3000);
                }
            }
        } catch (InterruptedException e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }

        // 广播退出登录
        Intent i = new Intent("qn_logout");
        i.putExtra("is_exit", true);
        // The broadcast reaches only receivers that hold the given permission.
        AppContext.getInstance().getContext().sendBroadcast(i, "com.alibaba.icbu.app.seller.permission.QN_DATA");
    }

    /**
     * Crash window of one hour (3,600,000 ms). Trace: a crash at t0 sets time t0 and count 1, one
     * at t0+10min makes count 2, and one at t0+20min finds count 2 ≥ 2, so it logs out and resets
     * both to 0. Later crashes inside the window never move its start. Failures are printed and
     * swallowed.
     */
    private void trackCrashFrequency(final Application application) {
        try {
            final long lastCrashTime = SimpleKVStore.getLongPrefs(crashTimeKey);
            final long crashCount = SimpleKVStore.getLongPrefs(crashCountKey);
            final long curTime = System.currentTimeMillis();
            if (curTime - lastCrashTime < 1000 * 60 * 60) {
                if (crashCount >= 2) {
                    logoutAccounts(application);
                    SimpleKVStore.setLongPrefs(crashTimeKey, 0);
                    SimpleKVStore.setLongPrefs(crashCountKey, 0);
                } else {
                    SimpleKVStore.setLongPrefs(crashCountKey, crashCount + 1L);
                }
            } else {
                SimpleKVStore.setLongPrefs(crashTimeKey, System.currentTimeMillis());
                SimpleKVStore.setLongPrefs(crashCountKey, 1);
            }
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when oomDir exists, client is non-null and the network type is Wi-Fi. Otherwise
     * the dumps stay for a later call.
     */
    public void uploadCrashLogs(TopAndroidClient client, String appKey) {
        final File dir = oomDir;
        if (!dir.exists()) {
            return;
        }
        if (client != null && NetworkUtils.getNetworkType(AppContext.getInstance().getContext()) == ConnectivityManager.TYPE_WIFI) {

            try {
                // Listed before the zip subfolder is made, so the archive holds only the entries
                // present at this point.
                final File[] dumpFiles = dir.listFiles();
                if (dumpFiles == null) {
                    return;
                }
                LogUtil.i(sTAG, "--- uploadCrashLogs size: " + dumpFiles.length);
                // Locking on the shared oomDir File object makes concurrent uploads in this
                // process run one at a time.
                synchronized (dir) {

                    File zipDir = new File(dir + "/zip/");
                    if (!zipDir.exists()) {
                        zipDir.mkdirs();
                    }

                    try {
                        // The archive name uses the current millis inside the zip subfolder, and
                        // split parts are written there too.
                        ZipFile zipFile = new ZipFile(dir.getAbsolutePath() + "/zip/" + System.currentTimeMillis() + ".zip");
                        ZipParameters parameters = new ZipParameters();
                        /**
                         * 设置压缩方法为DEFLATE
                         */
                        parameters.setCompressionMethod(net.lingala.zip4j.model.enums.CompressionMethod.DEFLATE);
                        /**
                         * DEFLATE的压缩等级为普通
                         */
                        parameters.setCompressionLevel(net.lingala.zip4j.model.enums.CompressionLevel.NORMAL);
                        ArrayList<File> files = new ArrayList<File>();
                        for (File file : dumpFiles) {
                            files.add(file);
                        }
                        // With splitting on, each part is at most MAX_FILE_SIZE bytes. A
                        // ZipException is only printed, and whatever parts exist are still posted
                        // below.
                        zipFile.createSplitZipFile(files, parameters, true, MAX_FILE_SIZE);
                    } catch (ZipException e) {
                        e.printStackTrace();
                    }

                    File[] zipFiles = new File(dir.getAbsolutePath() + "/zip/").listFiles();
                    if (zipFiles != null) {
                        for (File zipFile : zipFiles) {
                            // Each file in the zip folder is posted on its own with the current
                            // foreground account. The post results are not checked.
                            postLogToJindouyun(client, appKey, AccountManager.getInstance().getForeAccount(), zipFile);
                        }
                    }
                }
            } catch (Throwable t) {

            } finally {
                // Once the Wi-Fi check passes, the whole oomDir, dumps and zips alike, is deleted
                // whether zipping or posting worked or not.
                FileTools.deleteFolder(dir.getAbsolutePath());
            }
        }
    }

    /**
     * Posts the file as attachment "log" with need_decompress false, signed with the account's
     * ids, session and the app version. Returns debuglog_post_response, which is false when that
     * field is absent. It also returns false on a null response or any exception, such as a null
     * account.
     */
    private boolean postLogToJindouyun(TopAndroidClient client, String appKey, Account account, File file) {
        final TopParameters topParameters = new TopParameters();
        topParameters.setMethod(LauncherApi.debugLogApi.getParseKey());
        FileItem fileItem = new FileItem(file);
        topParameters.addAttachment("log", fileItem);
        topParameters.addParam("need_decompress", "false");
        try {
            String parentNick = account.getParentNick();
            Long parUserId = account.getParentUserId();
            JDYApiExtRequest request = new JDYApiExtRequest(client, appKey, topParameters,
                    LauncherApi.debugLogApi.getHttpMethod(), account.getUserId(), account.getNick(), parUserId,
                    parentNick, account.getJdyUsession(), AppContext.getInstance().getAppVersionName());
            final org.json.JSONObject jsonObject = request.execute().getUniqueJSON();
            if (jsonObject != null) {
                boolean result = jsonObject.optBoolean("debuglog_post_response");
                // The full response is logged before the flag is returned.
                LogUtil.e(sTAG, "postLogToJindouyun failed response is." + jsonObject.toString());
                return result;
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }
        return false;
    }
}
