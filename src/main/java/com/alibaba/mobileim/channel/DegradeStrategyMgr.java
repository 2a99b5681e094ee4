/*
 * Decides whether the embedded SDK and the separately installed package com.alibaba.mobileim may
 * be used, giving each a status of 0 for usable or a disable reason code otherwise. init loads
 * per-target counter models from serialized files on a worker thread and registers two broadcast
 * receivers. Crash stacks, crash broadcasts and login start and finish calls feed
 * handleDegradeEvent, which updates a model, rewrites its file and re-evaluates both statuses.
 * tryTrigerStatusChange notifies the weakly held listener only when a status changes. Server flags
 * are read lazily from SimpleKVStore and cached in fields.
 */
package com.alibaba.mobileim.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IDegradeStrategyChangeNotify;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SimpleKVStore;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @deprecated
 */
@Deprecated
public class DegradeStrategyMgr {
    private static final String TAG = "DegradeStrategyMgr";
    
    /**
     * Names of the serialized counter files for the SDK and the APK, used together with
     * mCrashInfoDir.
     */
    private static final String WANGXIN_CRASH_INFO_NAME = "wxobj";
    private static final String SDK_CRASH_INFO_NAME = "sdkobj";
    /**
     * SimpleKVStore keys for server-provided values: a degrade bitmask (0x1 disables the APK, 0x2
     * the SDK), a guide flag whose bit 0x1 picks the guided disable codes, and the login type read
     * by canLoginImmediately.
     */
    private static final String DEGRADE_INFO_FROM_SERVER = "degrade_from_server";
    private static final String SHOW_GUIDE_FROM_SERVER = "showguide_from_server";
    private static final String LOGIN_TYPE_FROM_SERVER = "logintype_from_server";
    /**
     * Installed APK versions below this get the old-version disable codes, and their crash
     * broadcasts are ignored.
     */
    private static final int MIN_ALL_IN_ONE_VERSION = 259;
    /**
     * Pseudo crash types passed to handleDegradeEvent to count a login timeout or to clear the
     * login-failure counters.
     */
    private static final String LOGIN_TIME_OUT_EVENT = "loginTimeOutEvent";
    private static final String LOGIN_FINISH_EVENT = "loginFinishEvent";
    private static final String DEGRADE_CRASH_INFO_DIR = "/degradeinfo";
    private static final String PACKAGE_NAME = "com.alibaba.mobileim";
    
    /**
     * Eagerly created single instance returned by getInstance.
     */
    private static DegradeStrategyMgr s_insMgr = new DegradeStrategyMgr();
    /**
     * Statuses last reported to the listener; tryTrigerStatusChange notifies only when a freshly
     * computed value differs from these.
     */
    private int mApkEnableStatus, mSdkEnableStatus;
    /**
     * Cached values from SimpleKVStore; -1 means not read yet, and each getter loads the value on
     * first use.
     */
    private int mDegradeValueFromServer = -1;
    private int mLoginType = -1;
    private int mShowGuide = -1;
    /**
     * Cached versionCode of the com.alibaba.mobileim package: 0 when it is absent, and -1 until it
     * is looked up or after a package broadcast for it.
     */
    private int mWangXinVersion = -1;
    private String mCrashInfoDir;
    /**
     * Main-thread handler, used here only to remove a pending login timeout check.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTimeOutCheck;
    /**
     * Synchronized map that records each degrade reason key once, with an empty value, as the
     * status methods detect it.
     */
    private Map<String, String> commitTBSEventMap = Collections.synchronizedMap(new HashMap<String, String>());
    
    /**
     * Per-target counter models; they are null until the background load in initCrashInfo
     * finishes, and handleDegradeEvent drops events while they are null.
     */
    private DegradeEventInfoModel mSdkDegradeEventInfo, mWangXinApkDegradeEventInfo;
    
    /**
     * Held weakly, so a listener nobody else references can be collected, and its notifications
     * are then skipped.
     */
    private WeakReference<IDegradeStrategyChangeNotify> mCallbackNotify;
    
    protected static DegradeStrategyMgr getInstance(){
        return s_insMgr;
    }
    
    protected void setCurrentUserId(String userId) {
        WxLog.setDegradeAccountId(userId);
    }

    private DegradeStrategyMgr(){
    }
    
    /**
     * Order matters here. The directory must be set before initCrashInfo schedules its file reads.
     * The two initial statuses are computed right after the models were set to null, so they
     * reflect only the server flags and the installed APK; the async load later calls
     * tryTrigerStatusChange, which notifies if crash history changes either status.
     */
    @Deprecated
    protected void init(int appid, WXType.WXEnvType envType) {
        mCrashInfoDir = WXFileTools.getAppPath(SysUtil.getApplication()) + DEGRADE_CRASH_INFO_DIR;
        regPackageAddBroadCast();
        regWangXingCrashBroadCast();
        initCrashInfo();
        mApkEnableStatus = getWangXinApkEnableStatus();
        mSdkEnableStatus = getSDKEnableStatus();
    }
    
    /**
     * Loads each model from its file. A stored model is replaced by a fresh zeroed one, written
     * back at once, when its version string is empty or differs from the current one, so counters
     * restart after an SDK update or an APK version change. For the APK the version is the
     * installed versionCode as a string, "0" when it is absent.
     */
    private void initCrashInfo() {
        mSdkDegradeEventInfo = null;
        mWangXinApkDegradeEventInfo = null;

        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                // Locks the manager like the synchronized methods do, so events cannot modify a
                // model while it is being replaced.
                synchronized (DegradeStrategyMgr.this) {
                Object object = WXFileTools.readObject(mCrashInfoDir + SDK_CRASH_INFO_NAME);
                if (object instanceof DegradeEventInfoModel) {
                    mSdkDegradeEventInfo = (DegradeEventInfoModel)object;
                    if (TextUtils
                        .isEmpty(mSdkDegradeEventInfo.getVersion()) || !mSdkDegradeEventInfo
                        .getVersion().equals(SysUtil.getIMVersionCode()))
                        mSdkDegradeEventInfo = null;
                }
                if (mSdkDegradeEventInfo == null) {
                    mSdkDegradeEventInfo = new DegradeEventInfoModel();
                    mSdkDegradeEventInfo.Init(SysUtil.getIMVersionCode(), DegradeEventInfoModel.TYPE_SDK);
                    WXFileTools.writeObject(mCrashInfoDir, SDK_CRASH_INFO_NAME, mSdkDegradeEventInfo);
                }
                
                String wangxinVersion = "" + getWangXinVersion(SysUtil.getApplication());
                object = WXFileTools.readObject(mCrashInfoDir + WANGXIN_CRASH_INFO_NAME);
                if (object instanceof DegradeEventInfoModel) {
                    mWangXinApkDegradeEventInfo = (DegradeEventInfoModel)object;
                    if (TextUtils
                        .isEmpty(mWangXinApkDegradeEventInfo.getVersion()) || !mWangXinApkDegradeEventInfo
                        .getVersion().equals(wangxinVersion))
                        mWangXinApkDegradeEventInfo = null;
                }
                if (mWangXinApkDegradeEventInfo == null) {
                    mWangXinApkDegradeEventInfo = new DegradeEventInfoModel();
                    mWangXinApkDegradeEventInfo.Init(wangxinVersion, DegradeEventInfoModel.TYPE_WANGXINAPK);
                    WXFileTools.writeObject(mCrashInfoDir, WANGXIN_CRASH_INFO_NAME, mWangXinApkDegradeEventInfo);
                }
                // Re-evaluates now that crash history is known, since init computed the statuses
                // without it.
                tryTrigerStatusChange();
                }
            }
        });
    }
    
    /**
     * A null callback is ignored, so the previous listener stays registered.
     */
    protected void setDegradeChangeNotify(IDegradeStrategyChangeNotify callback){
        if(callback != null)
            mCallbackNotify = new WeakReference<IDegradeStrategyChangeNotify>(callback);
    }
    
    private void triggerDegradeStrategyChange(int sdkStatus, int apkStatus) {
        if(mCallbackNotify != null){
            IDegradeStrategyChangeNotify callback = mCallbackNotify.get();
            if(callback != null)
                callback.onStrategyChangeNotify(sdkStatus, apkStatus);
        }
    }
    
    /**
     * Only the first stack line containing "com.alibaba.mobileim" is used, and that line becomes
     * the crash type. A line with "UnsatisfiedLinkError" counts as a link error; anything else
     * counts as a normal SDK crash. Stacks without such a line are not counted.
     */
    protected void onCrash(String[] stacks) {

        if (stacks == null)
            return;
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].indexOf("com.alibaba.mobileim") != -1) {
                handleDegradeEvent(stacks[i], DegradeEventInfoModel.TYPE_SDK);
                break;
            }
        }
    }
    
    /**
     * Routes an event to the model for its type, updates the model, persists it, then re-evaluates
     * the statuses. Events for an unknown type or a not yet loaded model are dropped, and a model
     * that already reports a disable reason is left unchanged.
     */
    private synchronized void handleDegradeEvent(String crashType, int type) {
        DegradeEventInfoModel tmpInfoModel = null;
        if (type == DegradeEventInfoModel.TYPE_SDK) {
            tmpInfoModel = mSdkDegradeEventInfo;
        } else if (type == DegradeEventInfoModel.TYPE_WANGXINAPK) {
            tmpInfoModel = mWangXinApkDegradeEventInfo;
        }
        if (tmpInfoModel == null) {
            return;
        }
        // Already degraded: the counters are frozen, so the reason stays as it is.
        if (tmpInfoModel.isEnable() != 0) {
            return;
        }

        if (!TextUtils.isEmpty(crashType) && crashType.indexOf("UnsatisfiedLinkError") != -1) {
            tmpInfoModel.setUnsatisfiedLinkErrorCount(tmpInfoModel.getUnsatisfiedLinkErrorCount() + 1);
        } else if (!TextUtils.isEmpty(crashType) && crashType.equals(LOGIN_TIME_OUT_EVENT)) {
            // Login timeouts are counted in a 24-hour window starting at the first failure. For
            // example, failures at 0h and 3h give a count of 2, which isEnable reports as 32,
            // while a failure at 25h restarts the window with a count of 1.
            if (tmpInfoModel.getFirstLoginFailTime() == 0)
                tmpInfoModel.setFirstLoginFailTime(System.currentTimeMillis());
            else {
                if (System.currentTimeMillis() - tmpInfoModel.getFirstLoginFailTime() > DegradeEventInfoModel.LOGIN_FAIL_INTERVAL) {
                    tmpInfoModel.setFirstLoginFailTime(System.currentTimeMillis());
                    tmpInfoModel.setLoginFailCount(0);
                }
            }
            tmpInfoModel.setLoginFailCount(tmpInfoModel.getLoginFailCount() + 1);
        } else if (!TextUtils.isEmpty(crashType) && crashType.equals(LOGIN_FINISH_EVENT)) {
            // A finished login clears the timeout window and its count.
            tmpInfoModel.setFirstLoginFailTime(0L);
            tmpInfoModel.setLoginFailCount(0);
        } else {
            // Normal crashes are counted within a 5-minute window measured from the crash that
            // opened it, because mLastCrashTime is set only when a window starts. Ten crashes
            // inside one window reach MAX_COUNT and make isEnable return 4; a crash after the
            // window restarts the count at 1. With mLastCrashTime at 0, the first crash always
            // opens a new window.
            if (System.currentTimeMillis() - tmpInfoModel.getLastCrashTime() < DegradeEventInfoModel.MAX_TIME_INTERVAL) {
                tmpInfoModel.setNormalCrashCount(tmpInfoModel.getNormalCrashCount() + 1);
            }
            else {
                tmpInfoModel.setLastCrashTime(System.currentTimeMillis());
                tmpInfoModel.setNormalCrashCount(1);
            }
        }
        if (tmpInfoModel != null) {
            if (type == DegradeEventInfoModel.TYPE_SDK) {
                WXFileTools.writeObject(mCrashInfoDir, SDK_CRASH_INFO_NAME, tmpInfoModel);
            } else if (type == DegradeEventInfoModel.TYPE_WANGXINAPK) {
                WXFileTools.writeObject(mCrashInfoDir, WANGXIN_CRASH_INFO_NAME, tmpInfoModel);
            }
        }

//        进行降级状态变化检测
        tryTrigerStatusChange();
    }
    
    /**
     * Replaces any pending timeout check with a new one. The check probes a first URL and, if that
     * fails, a second one. Only when a probe answers is a login timeout counted: against the APK
     * model when IMChannel.sAppId is 2, and against the SDK model otherwise.
     */
    @Deprecated
    protected synchronized void handleStartLogin() {
        if(mTimeOutCheck != null)
        {
            mHandler.removeCallbacks(mTimeOutCheck);
            mTimeOutCheck = null;
        }
        mTimeOutCheck = new Runnable() {
            @Override
            public void run() {
                // 如果超时，使用网络测试，如果网络没有问题，将当前SDK设置为降级状态
                HttpChannel.getInstance().asyncGetRequest("http://www.baidu.com", new IWxCallback() {
                    
                    @Override
                    public void onSuccess(Object... result) {
                        
                        if (IMChannel.sAppId != 2) {
                            handleDegradeEvent(LOGIN_TIME_OUT_EVENT, DegradeEventInfoModel.TYPE_SDK);
                        } else {
                            handleDegradeEvent(LOGIN_TIME_OUT_EVENT, DegradeEventInfoModel.TYPE_WANGXINAPK);
                        }
                    }
                    
                    @Override
                    public void onProgress(int progress) {
                        
                    }
                    
                    @Override
                    public void onError(int errCode, String errMsg) {
                        
                        HttpChannel.getInstance().asyncGetRequest("http://www.taobao.com", new IWxCallback() {
                            
                            @Override
                            public void onSuccess(Object... result) {
                                if (IMChannel.sAppId != 2) {
                                    handleDegradeEvent(LOGIN_TIME_OUT_EVENT, DegradeEventInfoModel.TYPE_SDK);
                                } else {
                                    handleDegradeEvent(LOGIN_TIME_OUT_EVENT, DegradeEventInfoModel.TYPE_WANGXINAPK);
                                }
                            }
                            
                            @Override
                            public void onProgress(int progress) {
                                
                            }
                            
                            // Both probes failed, so nothing is counted.
                            @Override
                            public void onError(int errCode, String errMsg) {
                            }
                        });
                    }
                });
            }
        };
    }
    
    @Deprecated
    protected synchronized void handleLoginFinish(int error) {
        // For an app id other than 2, error 34 sets bit 0x2 (the value of TYPE_WANGXINAPK) in the
        // server degrade mask, and getSDKEnableStatus reads that bit as a server-side SDK disable.
        // The new mask is applied in memory and re-evaluated before it is persisted; nothing
        // happens if the bit was already set.
        if (IMChannel.sAppId != 2 && error == 34) {
            int degrade = mDegradeValueFromServer;
            degrade |= DegradeEventInfoModel.TYPE_WANGXINAPK;
            
            if(degrade != mDegradeValueFromServer){
                mDegradeValueFromServer = degrade;
                tryTrigerStatusChange();
                SimpleKVStore.setIntPrefs(DEGRADE_INFO_FROM_SERVER, degrade);
            }
        }
        // The login completed, so any pending timeout check is cancelled before the login-failure
        // counters are cleared.
        if (mTimeOutCheck != null) {
            mHandler.removeCallbacks(mTimeOutCheck);
            mTimeOutCheck = null;
        }
        
        if (IMChannel.sAppId == 2) {
            handleDegradeEvent(LOGIN_FINISH_EVENT, DegradeEventInfoModel.TYPE_WANGXINAPK);
        } else {
            handleDegradeEvent(LOGIN_FINISH_EVENT, DegradeEventInfoModel.TYPE_SDK);
        }
    }

    /**
     * Returns 0 when the SDK is usable, or else a reason code: 16 when the server mask has bit
     * 0x2, otherwise the model's isEnable result. Before that, a login-failure window older than
     * 24 hours is cleared in memory together with mLastCrashTime, without rewriting the file.
     */
    protected int getSDKEnableStatus(){
        //先判断服务端返回的降级情况
        int degrade = getDegradeFromServer();
        // 服务端配置中 0x2 位表示禁用 SDK
        if ((degrade & 0x2) == 2) {

            String strKey = "降级_sdk_DISABLE_FROM_SRV_CONFIG";
            if(!commitTBSEventMap.containsKey(strKey))
                commitTBSEventMap.put(strKey, "");
            return DegradeEventInfoModel.DISABLE_FROM_SRV_CONFIG;
        }
        
        //判断crash信息
        DegradeEventInfoModel info = mSdkDegradeEventInfo;
        if(info != null){
            long firstLoginTime = info.getFirstLoginFailTime();
            if(firstLoginTime > 0)
            {
                if(System.currentTimeMillis() - firstLoginTime > DegradeEventInfoModel.LOGIN_FAIL_INTERVAL){
                    mSdkDegradeEventInfo.setFirstLoginFailTime(0);
                    mSdkDegradeEventInfo.setLastCrashTime(0);
                }
            }
        }
        if( (info = mSdkDegradeEventInfo) != null){
            int enable = info.isEnable();
            if(enable != 0){
                String strKey = "降级_sdk_" + enable;
                if(!commitTBSEventMap.containsKey(strKey))
                    commitTBSEventMap.put(strKey, "");
                return enable;
            }
        }
        return 0;
    }
    /**
     * Checks in this order. Server bit 0x1 gives 16. Version 0, meaning not installed or no
     * application context, gives 8 when the guide flag has bit 0x1 and 128 otherwise. A version
     * below 259 gives 1 or 256 by the same flag. Only an installed, recent APK falls through to
     * the model's crash history, handled as in getSDKEnableStatus. For example, version 250 with
     * the default guide value 1 returns 1.
     */
    protected int getWangXinApkEnableStatus() {
        //先判断服务端返回的降级情况
        int degrade = getDegradeFromServer();
        // 服务端配置中 0x1 位表示禁用旺信 apk
        if ((degrade & 0x1) == 1) {

            String strKey = "降级_apk_DISABLE_FROM_SRV_CONFIG";
            if(!commitTBSEventMap.containsKey(strKey))
                commitTBSEventMap.put(strKey, "");

            return DegradeEventInfoModel.DISABLE_FROM_SRV_CONFIG;
        }
        
        //判断wangxin apk信息
        int wangxinVersion = getWangXinVersion(SysUtil.getApplication());
        if (wangxinVersion == 0) {

            int showGuideStrategy = getShowGuideFromServer();
            if ((showGuideStrategy & 0x1) == 1) {
                String strKey = "降级_apk_DISABLE_NO_WANGXING_APK";
                if(!commitTBSEventMap.containsKey(strKey))
                    commitTBSEventMap.put(strKey, "");
                return DegradeEventInfoModel.DISABLE_NO_WANGXING_APK;
            }
            else {
                String strKey = "降级_apk_DISABLE_NO_GUIDE_NO_WANGXING_APK";
                if(!commitTBSEventMap.containsKey(strKey))
                    commitTBSEventMap.put(strKey, "");

                return DegradeEventInfoModel.DISABLE_REASON_NO_GUIDE_NO_WANGXING_APK;
            }
        } else if(wangxinVersion < MIN_ALL_IN_ONE_VERSION){
            int showGuideStrategy = getShowGuideFromServer();
            if ((showGuideStrategy & 0x1) == 1) {
                String strKey = "降级_apk_DISABLE_VERSION_OLD";
                if(!commitTBSEventMap.containsKey(strKey))
                    commitTBSEventMap.put(strKey, "");
                return DegradeEventInfoModel.DISABLE_VERSION_OLD;
            }
            else {
                String strKey = "降级_apk_DISABLE_NO_GUIDE_VERSION_OLD";
                if(!commitTBSEventMap.containsKey(strKey))
                    commitTBSEventMap.put(strKey, "");
                return DegradeEventInfoModel.DISABLE_NO_GUIDE_VERSION_OLD;
            }
        }

        DegradeEventInfoModel info = mWangXinApkDegradeEventInfo;
        if(info != null){
            long firstLoginTime = info.getFirstLoginFailTime();
            if(firstLoginTime > 0)
            {
                if(System.currentTimeMillis() - firstLoginTime > DegradeEventInfoModel.LOGIN_FAIL_INTERVAL){
                    mWangXinApkDegradeEventInfo.setFirstLoginFailTime(0);
                    mWangXinApkDegradeEventInfo.setLastCrashTime(0);
                }
            }
        }
        if((info = mWangXinApkDegradeEventInfo) != null){
            int enable = info.isEnable();
            if(enable != 0){
                String strKey = "降级_apk_" + enable;
                if(!commitTBSEventMap.containsKey(strKey))
                    commitTBSEventMap.put(strKey, "");
                
                return enable;
            }
        }
        
        return 0;
    }
    
    /**
     * Login type 0 denies; 1 allows only when the APK status is 0; 2 always allows; any other
     * value denies.
     */
    protected boolean canLoginImmediately(String userId) {
        setCurrentUserId(userId);
        switch(getLoginTypeFromServer()){
        case 0:
            return false;
        case 1:
            return getWangXinApkEnableStatus() == 0;
        case 2:
            return true;
        }
        
        return false;
    }
    
    /**
     * Watches the install, removal and replacement of any package, but reacts only to
     * com.alibaba.mobileim. The data string, for example "package:com.alibaba.mobileim", has its
     * prefix stripped. On a match, the cached version is reset to -1 so the next lookup queries
     * PackageManager, and the statuses are re-evaluated.
     */
    private void regPackageAddBroadCast(){
        IntentFilter packageIntentFilter = new IntentFilter();
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageIntentFilter.addDataScheme("package");
        BroadcastReceiver packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                if(action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REMOVED) || action.equals(Intent.ACTION_PACKAGE_REPLACED)){
                    String packageName = intent.getDataString();
                    String pName = "com.alibaba.mobileim";
                    packageName = packageName.substring("package:".length());
                    if (packageName.equals(pName)) {
                        mWangXinVersion = -1;
                        tryTrigerStatusChange();
                    }
                }
            }
        };
        SysUtil.getApplication().registerReceiver(packageReceiver, packageIntentFilter);
    }
    
    /**
     * Receives crash reports sent by the APK, with the crash text in EXTRA_CRASH_INFO. They are
     * counted only when the installed APK is at least version 259. An app id of 2, which is also
     * the default when the extra is missing, is charged to the APK model, and any other value to
     * the SDK model.
     */
    private void regWangXingCrashBroadCast(){
        IntentFilter wangxingIntentFilter = new IntentFilter();
        wangxingIntentFilter.addAction(WANGXING_CRASH_BROADCAST_ACTION);
        BroadcastReceiver wangxinReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 旺信没有升级到多进程版本，KO
                int wxVersion = getWangXinVersion(SysUtil.getApplication());
                if (wxVersion >= MIN_ALL_IN_ONE_VERSION) {
                    int type = intent.getIntExtra(EXTRA_APP_ID, 2);
                    if (type == 2) {
                        type = DegradeEventInfoModel.TYPE_WANGXINAPK;
                    } else {
                        type = DegradeEventInfoModel.TYPE_SDK;
                    }
                    handleDegradeEvent(intent.getStringExtra(EXTRA_CRASH_INFO), type);
                }
            }
        };
        SysUtil.getApplication().registerReceiver(wangxinReceiver, wangxingIntentFilter);
    }
    
    /**
     * Caches the versionCode; a missing package is cached as 0, while a null context returns 0
     * without caching anything.
     */
    private int getWangXinVersion(Context context) {
        if (context == null) { 
            return 0;
        }
        if (mWangXinVersion == -1) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo info = packageManager.getPackageInfo("com.alibaba.mobileim", 0);
                mWangXinVersion = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                mWangXinVersion = 0;
            }
        }
        return mWangXinVersion;
    }
    
    /**
     * Loads the degrade mask once, defaulting to 0, so nothing is disabled by the server unless a
     * value is stored.
     */
    private int getDegradeFromServer() {
        if (mDegradeValueFromServer == -1){
            mDegradeValueFromServer = SimpleKVStore.getIntPrefs(DEGRADE_INFO_FROM_SERVER, 0);
        }
        return mDegradeValueFromServer;
    }
    
    private int getLoginTypeFromServer() {
        if(mLoginType == -1)
            mLoginType = SimpleKVStore.getIntPrefs(LOGIN_TYPE_FROM_SERVER);
        return mLoginType;
    }
    
    /**
     * Defaults to 1, so without a stored value the guided codes 8 and 1 are returned.
     */
    private int getShowGuideFromServer() {
        if (mShowGuide == -1)
            mShowGuide = SimpleKVStore.getIntPrefs(SHOW_GUIDE_FROM_SERVER, 1);
        return mShowGuide;
    }
    
    /**
     * Computes both statuses and notifies the listener with (sdk, apk) only when either differs
     * from the last reported pair, then remembers the new pair.
     */
    private void tryTrigerStatusChange(){
        int apkStatus = getWangXinApkEnableStatus();
        int sdkStatus = getSDKEnableStatus();
        
        if(apkStatus != mApkEnableStatus || sdkStatus != mSdkEnableStatus)
        {
            mApkEnableStatus = apkStatus;
            mSdkEnableStatus = sdkStatus;
            triggerDegradeStrategyChange(sdkStatus, apkStatus);
        }
    }
    
    /**
     * Serializable counter record for one target, written to and read from its file. Its constants
     * are the disable reason codes returned by the status methods, alongside 512 and 1024 from
     * isEnable.
     */
    private static class DegradeEventInfoModel implements Serializable {
        static final int TYPE_SDK = 1;
        static final int TYPE_WANGXINAPK = 2;
        static final int DISABLE_NO_WANGXING_APK = 8;
        static final int DISABLE_FROM_SRV_CONFIG = 16;
        static final int DISABLE_REASON_CRASH = 4;
        static final int DISABLE_REASON_NRECONNECT = 32;
        static final int DISABLE_REASON_NO_GUIDE_NO_WANGXING_APK = 128;
        static final int DISABLE_VERSION_OLD = 1;
        static final int DISABLE_NO_GUIDE_VERSION_OLD = 256;
        /**
         * Window lengths in milliseconds: 300 * 1000 is 5 minutes for normal crashes, and 24 *
         * 3600 * 1000 is 24 hours for login failures.
         */
        static final long MAX_TIME_INTERVAL = 300 * 1000;
        static final long MAX_COUNT = 10;
        static final long LOGIN_FAIL_INTERVAL = 24 * 3600 * 1000;
        private static final long serialVersionUID = 1L;

        private String mVersion;
        private long mLastCrashTime;
        private long mNormalCrashCount;
        private int mUnsatisfiedLinkErrorCount;
        private long mFirstLoginFailTime;
        private int mLoginFailCount;
        private int mType;
        private int mJniExceptionCount;
        
        /**
         * Resets every counter and stamps the model with the version it belongs to; on load, that
         * version is used to discard stale files.
         */
        public void Init(String version, int type){
            mVersion = version;
            mLastCrashTime = 0;
            mNormalCrashCount = 0;
            mUnsatisfiedLinkErrorCount = 0;
            mFirstLoginFailTime = 0;
            mLoginFailCount = 0;
            mJniExceptionCount = 0;
            mType = type;
        }
        
        /**
         * Returns the first matching reason, checked in this order: 6 or more link errors give
         * 512, 6 or more JNI exceptions give 1024, 10 or more normal crashes give 4, and 2 or more
         * login failures within 24 hours of the first give 32; otherwise it returns 0. When
         * mFirstLoginFailTime is 0, the elapsed time exceeds 24 hours, so login failures are
         * ignored.
         */
        public int isEnable(){
            if (mUnsatisfiedLinkErrorCount >= 6) {
                return 512;
            }
            if (mJniExceptionCount >= 6) {
              return 1024;
            }
            if(mNormalCrashCount >= MAX_COUNT)
                return DISABLE_REASON_CRASH;
            if (System.currentTimeMillis() - mFirstLoginFailTime <= LOGIN_FAIL_INTERVAL) {
                if (mLoginFailCount >= 2) {
                    return DISABLE_REASON_NRECONNECT;
                }
            }
            return 0;
        }
        
        public String getVersion() {
            return mVersion;
        }
        
        public long getLastCrashTime() {
            return mLastCrashTime;
        }
        public void setLastCrashTime(long lastTime) {
            mLastCrashTime = lastTime;
        }
        public long getNormalCrashCount()
        {
            return mNormalCrashCount;
        }
        
        public void setNormalCrashCount(long count) {
            mNormalCrashCount = count;
        }
        
        public int getUnsatisfiedLinkErrorCount() {
            return mUnsatisfiedLinkErrorCount;
        }
        
        public void setUnsatisfiedLinkErrorCount(int count) {
            mUnsatisfiedLinkErrorCount = count;
        }
        
        public void setFirstLoginFailTime(long failTime){
            mFirstLoginFailTime = failTime;
        }
        
        public long getFirstLoginFailTime(){
            return mFirstLoginFailTime;
        }
        
        public void setLoginFailCount(int count){
            mLoginFailCount = count;
        }
        
        public int getLoginFailCount(){
            return mLoginFailCount; 
        }
        
        /**
         * Concatenates all fields into one string for logging.
         */
        public String toString()
        {
        	String s = " mType=" + mType;
        	s += " mVersion=" + mVersion;
        	s += " mLastCrashTime=" + mLastCrashTime;
        	s += " mNormalCrashCount=" + mNormalCrashCount;
        	s += " mUnsatisfiedLinkErrorCount=" + mUnsatisfiedLinkErrorCount;
        	s += " mJniExceptionCount=" + mJniExceptionCount;
        	s += " mFirstLoginFailTime=" + mFirstLoginFailTime;
        	s += " mLoginFailCount=" + mLoginFailCount;
        	

        	return s;
        }
    }

    /**
     * Intent extras and action of the crash broadcast handled by regWangXingCrashBroadCast.
     */
    static final String EXTRA_APP_ID = "appid";
    static final String EXTRA_CRASH_INFO = "crashInfo";
    static final String WANGXING_CRASH_BROADCAST_ACTION = "com.alibaba.mobileim.crash_info";
}
