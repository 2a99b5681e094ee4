/*
 * Starts the messaging engine once per process, configures it, and hands out service handles for
 * the current account. startEngine runs in a fixed order: it loads config, creates the engine,
 * wipes stale data, runs configAIMEngine (screen receiver, lifecycle hooks, log handler, settings,
 * module registration), then starts the engine asynchronously. That start callback sets the static
 * created flag and notifies each registered EngineInitListener. Instance getters resolve services
 * from mAliId and, when the A/B switch requires it, return null until setDPSCreated(true). Engine
 * log lines go through a single-thread queue into resolveLog, which turns known markers into
 * connection and send timing statistics.
 */
package com.alibaba.openatm.openim;

import android.alibaba.openatm.openim.IMEnvironment;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.queue.AsyncQueue;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.dingpaas.aim.AIMConvService;
import com.alibaba.dingpaas.aim.AIMGroupService;
import com.alibaba.dingpaas.aim.AIMModule;
import com.alibaba.dingpaas.aim.AIMMsgService;
import com.alibaba.dingpaas.aim.AIMSearchService;
import com.alibaba.dingpaas.aim.AIMTraceService;
import com.alibaba.dingpaas.base.DPSAuthService;
import com.alibaba.dingpaas.base.DPSBackupRequestRpc;
import com.alibaba.dingpaas.base.DPSEngine;
import com.alibaba.dingpaas.base.DPSEngineListener;
import com.alibaba.dingpaas.base.DPSEngineStartListener;
import com.alibaba.dingpaas.base.DPSErrClientCode;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSLogLevel;
import com.alibaba.dingpaas.base.DPSManager;
import com.alibaba.dingpaas.base.DPSSettingService;
import com.alibaba.dingpaas.base.DPSSyncProtocolInfo;
import com.alibaba.dingpaas.base.DPSSyncProtocolType;
import com.alibaba.dingpaas.base.DPSUserId;
import com.alibaba.im.common.conversation.recover.ImConvCompensation;
import com.alibaba.im.common.model.im.ConnectStatistics;
import com.alibaba.im.common.model.im.SendStatistics;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.AppForegroundBackgroundHandler;
import com.alibaba.im.common.utils.AtmFileUtils;
import com.alibaba.im.common.utils.ImTimeUtils;
import com.alibaba.im.common.utils.OrangeCache;
import com.alibaba.im.common.utils.SysUtil;
import com.alibaba.intl.android.kpswitch.util.KeyboardUtil;
import com.alibaba.openatm.openim.weaknet.DPSHttpRequestImpl;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.dingtalk.gaea.android.Gaea;
import com.getkeepsafe.relinker.ReLinker;
import com.taobao.tao.log.TLog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class DTImCore {

    private static final String TAG = "DTImCore";
    public static final String SP_KEY_LIST_NEWEST_FAILED = "SP_KEY_LIST_NEWEST_FAILED1";
    private static final String TAG_GAEA = "[arkgaea]";
    /**
     * Stays null until the first addEngineListener call, and both start callbacks check for null.
     * A copy-on-write list lets the callbacks iterate while other code adds or removes listeners.
     */
    public static List<EngineInitListener> sEngineListeners;

    private String mAliId;
    /**
     * Volatile so a value written by setDPSCreated on one thread is seen by the service getters on
     * another; it only matters when the A/B switch in getServiceEnable is on.
     */
    private volatile boolean mDPSCreated = false;

    /**
     * Set true only in the engine start success callback and reset by stopEngine; a failed start
     * leaves it false.
     */
    private static boolean sEngineCreated = false;

    /**
     * Keeps repeated startEngine calls from adding a second lifecycle listener; stopEngine does
     * not reset it, so a restarted engine reuses the first listener.
     */
    private static boolean sLifecycleRegistered = false;

    /**
     * Non-null once registerScreenReceiver has run, and it serves as that method's run-once guard.
     */
    private static ScreenReceiver sScreenReceiver;

    /**
     * One worker thread, so queued engine log lines are parsed one at a time in the order they
     * were queued, and this parsing stays off the thread that delivers the log callback.
     */
    public static final AsyncQueue LOG_RESOLVE_QUEUE = new AsyncQueue((ThreadPoolExecutor) Executors.newFixedThreadPool(1));


    public DTImCore(String aliId) {
        mAliId = aliId;
    }

    /**
     * Synchronized with getAuthService. Any difference, including a change to null, replaces the
     * id, and later getter calls build their user id from the new value.
     */
    public synchronized void setCurrentLoginInfo(final String aliId) {
        if (ImLog.debug()) {
            ImLog.eLogin(TAG, "setCurrentLoginInfo. preAliId=" + mAliId + ",aliId=" + aliId);
        }

        if (!TextUtils.equals(mAliId, aliId)) { // 或者设置aliId为null、或者修改aliId了
            mAliId = aliId;
        }
    }

    /**
     * Nothing blocks duplicates, so a listener added twice gets each start callback twice.
     */
    public static void addEngineListener(EngineInitListener listener) {
        if (sEngineListeners == null) {
            sEngineListeners = new CopyOnWriteArrayList<>();
        }
        sEngineListeners.add(listener);
    }

    /**
     * Removes one occurrence; if no listener was ever added, this does nothing.
     */
    public static void removeEngineListener(EngineInitListener listener) {
        if (sEngineListeners != null) {
            sEngineListeners.remove(listener);
        }
    }

    @Nullable
    public synchronized DPSAuthService getAuthService() {
        if (!getServiceEnable()) {
            return null;
        }
        final DPSEngine engine = DPSEngine.getDPSEngine();
        if (engine != null) {
            final DPSManager dpsManager = engine.getDPSManager(ImUtils.getDPSUserId(getAliId()));
            if (dpsManager != null) {
                return dpsManager.getAuthService();
            }
        }
        return null;
    }

    private boolean getServiceEnable() {
        // When the A/B switch is off, this returns true whatever mDPSCreated holds. When the
        // switch is on, it returns true only after setDPSCreated(true): for example, switch on
        // with the flag still false gives false, so every getter returns null.
        return !ImAbUtils.getImServiceAfterDPSCreated() || mDPSCreated;
    }

    @Nullable
    public AIMConvService getConvService() {
        if (!getServiceEnable()) {
            return null;
        }
        // The module is looked up on each call from the current aliId, so after
        // setCurrentLoginInfo the next call returns the new account's service; a null module means
        // it is not ready for that id.
        final AIMModule aimModule = AIMModule.getModuleInstance(ImUtils.getDPSUserId(getAliId()));
        if (aimModule != null) {
            return aimModule.getConvService();
        } else {
            if (ImLog.debug()) {ImLog.eConv(TAG, "getConvService: aimmodule is null, aliId = " + getAliId());}
            return null;
        }
    }

    @Nullable
    public AIMTraceService getTraceService() {
        if (!getServiceEnable()) {
            return null;
        }
        final AIMModule aimModule = AIMModule.getModuleInstance(ImUtils.getDPSUserId(getAliId()));
        if (aimModule != null) {
            return aimModule.getTraceService();
        } else {
            if (ImLog.debug())
                ImLog.eConv(TAG, "getTraceService: aimmodule is null, aliId = " + getAliId());
            return null;
        }
    }

    @Nullable
    public AIMMsgService getMsgService() {
        if (!getServiceEnable()) {
            return null;
        }
        final AIMModule aimModule = AIMModule.getModuleInstance(ImUtils.getDPSUserId(getAliId()));
        if (aimModule != null) {
            return aimModule.getMsgService();
        } else {
            if (ImLog.debug())
                ImLog.eMsg(TAG, "getMsgService: aimmodule is null, aliId = " + getAliId());
            return null;
        }
    }

    @Nullable
    public AIMGroupService getGroupService() {
        if (!getServiceEnable()) {
            return null;
        }
        // Same lookup as the other getters, but a missing module returns null without a debug log.
        final AIMModule aimModule = AIMModule.getModuleInstance(ImUtils.getDPSUserId(getAliId()));
        if (aimModule != null) {
            return aimModule.getGroupService();
        } else {
            return null;
        }
    }

    @Nullable
    public AIMSearchService getSearchService() {
        if (!getServiceEnable()) {
            return null;
        }
        final AIMModule aimModule = AIMModule.getModuleInstance(ImUtils.getDPSUserId(getAliId()));
        if (aimModule != null) {
            return aimModule.getSearchService();
        } else {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "getSearchService: aimmodule is null, aliId=" + getAliId());
            }
            return null;
        }
    }

    /**
     * 上一次登录是老租户，才删除dt 的数据库
     */
    @VisibleForTesting
    public static void checkTenantAndReset() {
        // The flag defaults to false, so the first run on a device, or a run after this cache is
        // cleared, wipes data. The flag is written true only after the wipe, so later starts skip
        // this block, and a crash mid-wipe makes the next start try again.
        if (!AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), "imAb", "lastNewDtTenantEnable", false)) {
            clearIMData();
            if (ImUtils.buyerApp()) {
                // Business-card caches are cleared only in the buyer app.
                PresenterBusinessCard.getInstance().clearAllFbBizCardCache();
            }
            clearConvListDB();
            AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(), "imAb", "lastNewDtTenantEnable", true);

            ImUtils.monitorUT("ImClearAllCache", new TrackMap().addMap("newTenant", true));
            TLog.loge("[ATM", "MPMSGS", "DTImCore#checkTenantAndReset 租户切换，清空历史数据, " + true);
        }
    }

    private static void clearConvListDB() {
        // Deletes the database of this name from the app's standard databases directory.
        AtmFileUtils.deleteFile(SourcingBase.getInstance().getApplicationContext().getDatabasePath("LocalConversationList").getAbsolutePath());

        // /data/user/0/com.alibaba.intl.buyer/databases/xxx
        File file = SourcingBase.getInstance().getApplicationContext().getFilesDir();
        if (file == null) return;
        // Moves from the files directory up to the app's data directory, where a second copy may
        // sit directly under the data root.
        file = file.getParentFile(); // /data/user/0/com.alibaba.intl.buyer/
        if (file == null) return;

        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathName) {
                // Matches only an entry with this exact name; any other entry in the data
                // directory is left alone.
                return pathName.getName().equals("databasesLocalConversationList");
            }
        });

        if (files != null) {
            for (File f : files) {
                AtmFileUtils.deleteFile(f.getAbsolutePath());
            }
        }
    }

    private static void clearErrorData() {
        final String filePath = IMEnvironment.getDatabasePath();
        // Android's getDir creates these directories when missing, so on a fresh install both
        // listings come back empty and nothing is deleted.
        File newDir = SourcingBase.getInstance().getApplicationContext().getDir("message_sdk", Context.MODE_PRIVATE);
        File paasDir = SourcingBase.getInstance().getApplicationContext().getDir("dingpaas_sdk", Context.MODE_PRIVATE);

        File[] files1 = newDir.listFiles();
        File[] files2 = paasDir.listFiles();

        // Any entry in either directory triggers the wipe. For example, one file in the first
        // directory and an empty second directory still deletes the engine database path and both
        // directories.
        if ((files1 != null && files1.length > 0) || (files2 != null && files2.length > 0)) {
            AtmFileUtils.deleteFile(filePath);
            if (ImLog.debug()) {ImLog.e(TAG, "initSDKMsgSdkAPI: " + newDir + ", size = " + newDir.getTotalSpace() + "\n" +
                    "paasDir = " + paasDir.getAbsolutePath() + ",size = " + paasDir.getTotalSpace());}
            AtmFileUtils.deleteFile(newDir.getAbsolutePath());
            AtmFileUtils.deleteFile(paasDir.getAbsolutePath());
            ImUtils.monitorUT("ImErrorData", new TrackMap("type", "errorData"));
            TLog.loge("[ATM", "MPMSGS", "DTImCore#clearErrorData 清空中台和钉钉数据");
        }
    }

    private static void clearIMData(){
        final String filePath = IMEnvironment.getDatabasePath();
        AtmFileUtils.deleteFile(filePath);
    }

    /**
     * Must run before any instance getter can return a service, because AIM modules exist only
     * after configAIMEngine registers them and the engine starts.
     */
    public static void startEngine() {
        configOrangeWhenIMInit();
        Gaea.Initialize(SourcingBase.getInstance().getApplicationContext());
        final DPSEngine engine;

        // Taken before engine creation so ConnectStatistics can measure from the very start of
        // setup.
        ConnectStatistics.getInstance().setEngineStartTime(SystemClock.elapsedRealtime());
        ImLog.d(TAG, "Start create engine");

        DPSEngine.createDPSEngine();
        engine = DPSEngine.getDPSEngine();

        ImLog.d(TAG, "End  create engine");

        // The cleanup runs after creation but before configAIMEngine sets the data path and start
        // runs, so stale files are removed before the engine opens them.
        if (null != engine) {
            // Each cleanup has its own try block, so a failure in one is tracked and neither skips
            // the other cleanup nor stops the engine from starting.
            try {
                clearErrorData();
            } catch (Throwable e) {
                ImUtils.monitorUT("ImClearErrorDataError", new TrackMap("error", e.getMessage()));
            }
            try {
                checkTenantAndReset();
            } catch (Throwable e) {
                ImUtils.monitorUT("ImClearErrorDataError", new TrackMap("error", e.getMessage()));
            }
            configAIMEngine();

            ImLog.d(TAG, "Engine start...");

            // Only database errors are handled; the two upgrade callbacks are left empty.
            engine.setListener(new DPSEngineListener() {
                @Override
                public void onDBUpgradeStart(DPSUserId userId) {
                }

                @Override
                public void onDBUpgradeProgress(DPSUserId userId, double progress) {
                }

                @Override
                public void onDBError(DPSUserId userId, DPSError error) {
                    if (ImLog.debug()) {ImLog.e(TAG, "DB error" + error.toString());}
                    final DPSErrClientCode errCode = DPSErrClientCode.forValue(error.code);
                    // Only three error codes get a specific log line, but every database error is
                    // tracked and written to the login log below.
                    switch (errCode) {
                        case DB_MALFORMED:
                            ImLog.eMsg(TAG, "Need app restart to restore, DB broken");
                            break;
                        case DB_FULL:
                            ImLog.eMsg(TAG, "DB full");
                            break;
                        case DB_NO_MEMORY:
                            ImLog.eMsg(TAG, "No memory");
                            break;
                    }
                    ImUtils.monitorUT("ImDBError", new TrackMap("userId", userId.uid).addMap("errCode", errCode.getValue()).addMap("errMsg", error.toString()));
                    ImLog.tlogLogin(TAG, "DB error" + error);
                }
            });
            // Start is asynchronous: the outcome arrives through one of these two callbacks, not
            // as a return value.
            engine.start(new DPSEngineStartListener() {
                @Override
                public void onSuccess() {
                    // The flag is set before listeners are notified, so a listener that calls
                    // engineCreated() sees true.
                    sEngineCreated = true;

                    // The field is read once into a local, and that one list is iterated.
                    final List<EngineInitListener> engineListeners = sEngineListeners;
                    if (engineListeners != null) {
                        for (EngineInitListener listener : engineListeners) {
                            listener.onSuccess();
                        }
                    }
                    ImLog.d(TAG, "Succeed to start engine");
                    // Fetches the server time clock early, after the engine has started.
                    DTImCore.preGetImServerTimeClock();
                    ConnectStatistics.getInstance().setEngineStartSuccessTime(SystemClock.elapsedRealtime());
                }

                @Override
                public void onFailure(DPSError error) {
                    if (ImLog.debug()) {ImLog.e(TAG, "Failed to start engine:" + error.toString());}
                    final List<EngineInitListener> engineListeners = sEngineListeners;
                    if (engineListeners != null) {
                        for (EngineInitListener listener : engineListeners) {
                            listener.onFailure(error.toString());
                        }
                    }
                    ImUtils.monitorUT("ImDBError", new TrackMap("errCode", String.valueOf(error.code)).addMap("errMsg", error.toString()));
                }
            });
        } else {
            ImLog.e(TAG, "Engine create failed");
        }
    }

    public void setDPSCreated(final boolean isCreated) {
        mDPSCreated = isCreated;
    }

    private static void configAIMEngine() {
        final DPSEngine engine = DPSEngine.getDPSEngine();
        if (engine == null) {
            ImLog.e(TAG, "Failed to config aim engine");
            return;
        }

        // Registers the screen receiver on the first call only; later calls return at once.
        registerScreenReceiver();
        if (!sLifecycleRegistered) {
            sLifecycleRegistered = true;
            SysUtil.registerLifecycleListener(new SysUtil.AppLifecycleListener() {
                @Override
                public void background() {
                    // The engine is looked up again inside the posted task, so the task uses
                    // whatever engine exists when it runs and skips the call if stopEngine
                    // released it in between.
                    AppForegroundBackgroundHandler.getInstance().post(() -> {
                        final DPSEngine current = DPSEngine.getDPSEngine();
                        if (current != null) {
                            current.onAppDidEnterBackground();
                        }
                    });
                    ImTimeUtils.updateLatestBackgroundTime();
                }

                @Override
                public void foreground() {
                    AppForegroundBackgroundHandler.getInstance().post(() -> {
                        final DPSEngine current = DPSEngine.getDPSEngine();
                        if (current != null) {
                            current.onAppWillEnterForeground();
                        }
                    });
                    ImTimeUtils.updateLatestForegroundTime();
                }
            });
        }

        // For each log line, parsing is queued onto the single-thread queue while the raw line is
        // written to the login log right away.
        DPSEngine.setLogHandler(getDpsLogLevel(), (logLevel, log) -> {
            Async.on(() -> {
                resolveLog(log);
                return null;
            }).fire(LOG_RESOLVE_QUEUE);

            ImLog.tlogLogin(TAG, log);
        });

        if (ImDebug.debug()) {
            // Debug builds restore a saved environment index, defaulting to "0"; a stored value
            // that is not an integer makes parseInt throw. This runs before the data path, keys
            // and server addresses are read from IMEnvironment below, so those values follow the
            // restored environment.
            final int preEnv = Integer.parseInt(SourcingBase.getInstance().getApplicationContext().getSharedPreferences("mock_shared_pref", Context.MODE_PRIVATE).getString("KEY_IM_ENV", "0"));
            IMEnvironment.changeIMEnvironment(preEnv);
        }

        final DPSSettingService settingService = engine.getSettingService();
        // data path
        String dataPath = IMEnvironment.getDatabasePath();
        settingService.setDataPath(dataPath);
        File file = new File(dataPath);
        // The engine's data directory is created when missing; the mkdirs result is not checked.
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }

        // app key
        settingService.setAppKey(IMEnvironment.getPaasAppKey());
        settingService.setAppID(SourcingBase.getInstance().getRuntimeContext().getMtopAppkey());

        settingService.setAppName(ImUtils.buyerApp() ? "icbu_buyer_android" : "icbu_seller_android");
        settingService.setAppVersion(SourcingBase.getInstance().getRuntimeContext().getVersionName());
        settingService.setDeviceId(ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext()));
        settingService.setDeviceName(Build.MODEL);
        settingService.setDeviceType(Build.BRAND);
        settingService.setDeviceLocale(Locale.getDefault().getLanguage());
        settingService.setOSName("Android");
        settingService.setOSVersion(Build.VERSION.RELEASE);

        // Each token request is forwarded to DTAuth with the engine's callback. When a reason is
        // supplied, it is also tracked as a token expiry with the account id.
        settingService.setAuthTokenCallback((user, callback, reason) -> {
            DTAuth.dtAuthGetToken(user.getUid(), callback);
            if (reason != null) {
                ImUtils.monitorUT("TokenExpired", new TrackMap("aliId", user.getUid()).addMap("reason", reason.name()));
                if (ImLog.debug()) {ImLog.eLogin(TAG, "TokenExpired reason = " + reason.name());}
            }
        });

        settingService.setEnvType(IMEnvironment.getDPSEnvType());
        settingService.setLonglinkServerAddress(IMEnvironment.getDtLongLinkServerAddress());
        // Multiple connections are enabled in the seller app and disabled in the buyer app.
        settingService.setEnableMultiConnection(!ImUtils.buyerApp());
        settingService.setHttpRequest(new DPSHttpRequestImpl());

        settingService.setEnableNetworkOptimize(true);
        settingService.setRequestHostList(IMEnvironment.getMsgSendBackupAddress());

        // Backup requests are set for four RPC kinds, each mapped to the same string value.
        HashMap<DPSBackupRequestRpc, String> rpcBackupParams = new HashMap<>();
        rpcBackupParams.put(DPSBackupRequestRpc.SEND_BY_RECEIVERSCOPE, "1");
        rpcBackupParams.put(DPSBackupRequestRpc.LIST_USER_MESSAGES, "1");
        rpcBackupParams.put(DPSBackupRequestRpc.GET_BY_CIDS, "1");
        rpcBackupParams.put(DPSBackupRequestRpc.READ, "1");
        settingService.setBackupRequestConfig(rpcBackupParams);

        settingService.setEnableSmartHeartbeat(true);
        settingService.setEnableRpcTimeoutHeartbeatDetect(true);

        // The network flags built by getGaeaConfig go to the engine here.
        settingService.setNetworkConfig(getGaeaConfig());

        settingService.setFirstLoginConvSize(1000);
        settingService.addSyncProtocolSetting(getSyncInfoList());

        // Module registration comes last, after all settings above are in place.
        DTImCore.initServices();
    }

    /**
     * Builds a new list on each call with a single reliable sync protocol entry, which
     * configAIMEngine adds to the settings.
     */
    public static ArrayList<DPSSyncProtocolInfo> getSyncInfoList() {
        ArrayList<DPSSyncProtocolInfo> list = new ArrayList<>();
        list.add(new DPSSyncProtocolInfo("vulcan", 470L, "DynamicCard", DPSSyncProtocolType.RELIABLE));
        return list;
    }

    /**
     * Registers the AIM module, which the instance getters later look up per account; it does
     * nothing but log if the engine is missing.
     */
    private static void initServices() {
        final DPSEngine engine = DPSEngine.getDPSEngine();
        if (engine == null) {
            ImLog.e(TAG, "Failed to config aim engine");
            return;
        }

        engine.registerModule(AIMModule.getModuleInfo());
    }

    /**
     * Releases the engine and clears the created flag. The screen receiver and lifecycle listener
     * stay registered, and the lifecycle tasks already skip a missing engine.
     */
    public static void stopEngine() {
        ImLog.d(TAG, "Start stop engine");
        DPSEngine.releaseDPSEngine();
        sEngineCreated = false;
        ImLog.d(TAG, "End  stop engine");
    }

    /**
     * A load failure is tracked and swallowed, so one missing library neither aborts class
     * initialization nor stops the remaining loads.
     */
    private static void loadDingPaasLibrary(String libName) {
        final Application context = SourcingBase.getInstance().getApplicationContext();
        try {
            ReLinker.loadLibrary(context, libName);
        } catch (Throwable throwable) {
            ImUtils.monitorUT("ImSdkInitErr", new TrackMap("case", "loadLibrary_err").addMap("err", throwable.getMessage()));
        }
    }

    static {
        // Runs once when the class is first initialized, before any of its static methods, loading
        // the native libraries one by one in this order.
        loadDingPaasLibrary("dmojo_support");
        loadDingPaasLibrary("sqlite3");
        loadDingPaasLibrary("openssl");
        loadDingPaasLibrary("gaea");
        loadDingPaasLibrary("fml");
        loadDingPaasLibrary("dps");
        loadDingPaasLibrary("aim");
    }

    public static boolean engineCreated() {
        return sEngineCreated;
    }

    @VisibleForTesting
    public static void configOrangeWhenIMInit() {
        try {
            ImAbUtils.initImSDKInitConfigs();
            OrangeCache.load("ImSDKInitConfigs");
            KeyboardUtil.fixMinKeyboardPanelHeight(true);
        }catch (Throwable throwable) {
            ImLog.tlogLogin(TAG, "configOrangeWhenIMInit error=" + throwable.getMessage(), true);
        }
    }

    @VisibleForTesting
    public static void preGetImServerTimeClock() {
        ImTimeUtils.getImServerTimeClock();
    }

    /**
     * Receives the result of the asynchronous engine start; listeners are added through
     * addEngineListener and called on the engine's callback.
     */
    public interface EngineInitListener {
        void onSuccess();

        void onFailure(String error);
    }

    /**
     * The private constructor means only registerScreenReceiver creates an instance, and that
     * method keeps at most one registered through its guard.
     */
    public static class ScreenReceiver extends BroadcastReceiver {

        private ScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only screen on and screen off update timestamps; any other action is ignored.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 息屏
                ImTimeUtils.updateLatestScreenOffTime();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) { // 亮屏
                ImTimeUtils.updateLatestScreenOnTime();
            }
        }
    }

    /**
     * Registered once on the application context, the first time configAIMEngine runs.
     */
    private static void registerScreenReceiver() {
        // Once a receiver is stored, later calls return here.
        if (sScreenReceiver != null) {
            return;
        }
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        ScreenReceiver mReceiver = new ScreenReceiver();
        SourcingBase.getInstance().getApplicationContext().registerReceiver(mReceiver, filter);
        sScreenReceiver = mReceiver;
    }

    /**
     * Lines with the Gaea tag feed connection timing; all other lines feed send timing,
     * sync-failure tracking and conversation compensation. Within each group the first matching
     * marker wins, so the order of checks decides which statistic a line that holds several
     * markers updates. Each timestamp is read when the queued line is parsed.
     */
    private static void resolveLog(String log) {
        if(TextUtils.isEmpty(log)) {
            return;
        }

        try {
            if (log.contains(TAG_GAEA)) {

                if (log.contains("create a connection")) {  // mStartDns
                    ConnectStatistics.getInstance().setDnsStartTime(SystemClock.elapsedRealtime());
                } else if (log.contains("check dns, site")) { // mDnsSuccess
                    ConnectStatistics.getInstance().setDnsSuccessTime(SystemClock.elapsedRealtime());

                } else if (log.contains("task socket dns ip")) { // mStartConnection
                    ConnectStatistics.getInstance().setConnStartTime(SystemClock.elapsedRealtime());
                    // For a line ending "task socket dns ip:A B", the text after the marker is "A
                    // B" and the first space-separated token "A" is stored; with no text after the
                    // marker, only the start time is set.
                    String[] strings = log.split("task socket dns ip:");
                    if (strings.length > 1) {
                        String ip = strings[1].split(" ")[0];
                        ConnectStatistics.getInstance().setServerIP(ip);
                    }

                } else if (log.contains("task socket connect suc")) { // mConnectionSuccess
                    // The stored value is the third ", "-separated field with everything up to and
                    // including its first colon removed; when the line has fewer than three
                    // fields, neither the address nor the success time is recorded.
                    String[] strings = log.split(", ");
                    // arkgaea: task socket connect suc r:8, ip:203.0.113.28|11000, domain:dingtalk.com|11000, type:2
                    if (strings.length > 2) {
                        String ip = strings[2].substring(strings[2].indexOf(":") + 1);
                        ConnectStatistics.getInstance().setServerIP(ip);
                        ConnectStatistics.getInstance().setConnSuccessTime(SystemClock.elapsedRealtime());
                    }

                } else if (log.contains("kHandshaking")) { // mTlsStart
                    ConnectStatistics.getInstance().setTlsHandleShakeStart(SystemClock.elapsedRealtime());

                } else if (log.contains("kHandshakeDone")) { // mTlsSuccess
                    ConnectStatistics.getInstance().setTlsHandleShakeSuccessTime(SystemClock.elapsedRealtime());

                } else if (log.contains("SendRequest uri=/reg")) { // mRegStart
                    ConnectStatistics.getInstance().setRegStartTime(SystemClock.elapsedRealtime());

                } else if (log.contains("[idl] success, uri=/reg")) { // mRegSuccess
                    ConnectStatistics.getInstance().setRegSuccessTime(SystemClock.elapsedRealtime());

                } else if (log.contains("SendRequest uri=/r/OAuthI/refreshToken")) { // mRefreshStart
                    ConnectStatistics.getInstance().setRefreshTokenStartTime(SystemClock.elapsedRealtime());

                } else if (log.contains("[idl] success, uri=/r/OAuthI/refreshToken")) {  // mRefreshSuccess
                    ConnectStatistics.getInstance().setRefreshTokenSuccessTime(SystemClock.elapsedRealtime());

                } else if (log.contains("[ark][dps]login success cb")) { // mLoginSuccessCb
                    ConnectStatistics.getInstance().setLoginSuccessTime(SystemClock.elapsedRealtime());

                } else if (log.contains("enqueue uri=/r/MessageSend/sendByReceiverScope")) { //mMsgSendStart
                    SendStatistics.getInstance().setStartMsgSendTime();

                } else if (log.contains("[rpc] callback, uri=/r/MessageSend/sendByReceiverScope")) { //mMsgSendEnd
                    SendStatistics.getInstance().setEndMsgSendTime();

                }
            } else {
                if (log.contains("[ark][im]SendMessage")) {
                    SendStatistics.getInstance().setStartSendTime();
                } else if (log.contains("[ark][im_db]InsertMsg")) {
                    SendStatistics.getInstance().setInsertMsgTime();
                } else if (log.contains("[ark][im][notify] OnAddedMessages")) {
                    SendStatistics.getInstance().setOnAddedMessagesTime();
                } else if (log.contains("[ark][im]PreprocessSendMsg")) {
                    SendStatistics.getInstance().setPreProcessSendMsgTime();
                } else if (log.contains("[ark][im]Prepare-saveToLocal")) {
                    SendStatistics.getInstance().setPrepareSaveToLocalTime();
                } else if (log.contains("[conv][multi_conv][entry]ProcessLastMsgAdd")) {
                    SendStatistics.getInstance().setProcessLastMsgAddTime();
                } else if (log.contains("[ark][im_db]UpdateMessageWithLocalId")) {
                    SendStatistics.getInstance().setUpdateMsgWithLocalIdTime();
                } else if (log.contains("[ark][im]update send result success")) {
                    SendStatistics.getInstance().setNotifySendSuccessTime();
                } else if (log.contains("[ark][conv]getByCids failed")) {
                    // The whole log line is sent as the error message, so the tracking event
                    // carries the engine's own wording.
                    ImUtils.monitorUT("ImSyncFailed",
                            new TrackMap("errorCode", "getByCidsFailed").addMap("errorMsg", log));
                } else if (log.contains("ListNewest failed")) {
                    ImUtils.monitorUT("ImSyncFailed",
                            new TrackMap("errorCode", "listNewestFailed").addMap("errorMsg", log));
                } else if (log.contains("[conv]GetConversations, absence_cids=")) {
                    // The cid list is pulled from the log line; the absence marker is checked
                    // before the getByCids size marker, so a line holding both is saved, not
                    // removed.
                    ImConvCompensation.getInstance().saveCidsWithIOBlock(log);
                } else if (log.contains("[conv][rpc]getByCids,size=")) {
                    ImConvCompensation.getInstance().removeCidsWithIOBlock(log);
                }
            }
        } catch (Exception e) {
            // Any parsing exception is caught here, so one malformed line does not stop the
            // handler, and later lines on the queue are still parsed.
            e.printStackTrace();
        }
    }

    @VisibleForTesting
    public static DPSLogLevel getDpsLogLevel() {
        final DPSLogLevel logLevel;
        if (ImDebug.debug()) {
            logLevel = DPSLogLevel.DPS_LOG_LEVEL_WARNING;
        } else {
            logLevel = DPSLogLevel.DPS_LOG_LEVEL_INFO;
        }
        return logLevel;
    }

    @VisibleForTesting
    public static HashMap<String, Boolean> getGaeaConfig() {
        final HashMap<String, Boolean> gaeaConfig = new HashMap<String, Boolean>();
        gaeaConfig.put("enable_static_ip_v3_and", ImAbUtils.enableStaticIP());
        gaeaConfig.put("fix_remove_network_listener_and", true);
        gaeaConfig.put("fix_abstract_connection_weak_delegate_and", true);
        gaeaConfig.put("fix_downgrade_static_ip_when_continous_failed_and", true);
        gaeaConfig.put("fix_shared_physical_connection_v2_and", true);
        return gaeaConfig;
    }

    public String getAliId() {
        return mAliId;
    }


}
