/*
 * Acts as the static entry point of the IM channel layer: it configures the environment, app
 * identity and version string, then exposes the shared socket and HTTP channels. prepare or
 * prepareWx must run first, because they set the application, app id and version that
 * SocketChannel and HttpChannel are initialised with; init then creates the InetIO implementation,
 * reports the service as connected and starts tracking whether the app is in the foreground. The
 * static listener sets are shared between registration calls and network-state callbacks. A
 * foreground activity counter and the last paused activity name are kept across lifecycle
 * callbacks, and the BeforeImInit hooks update them until init has run.
 */
package com.alibaba.mobileim.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.constant.B2BConstant;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.ICommuStateListener;
import com.alibaba.mobileim.channel.event.IDegradeStrategyChangeNotify;
import com.alibaba.mobileim.channel.event.IServiceConnectListener;
import com.alibaba.mobileim.channel.service.DataNetworkManager;
import com.alibaba.mobileim.channel.service.IWXSysListener;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.mobileim.channel.service.InetIOImpl;
import com.alibaba.mobileim.channel.service.InetIOInterface;
import com.alibaba.mobileim.channel.service.WXContextDefault;
import com.alibaba.mobileim.channel.service.WXContextManager;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.xplugin.tcms.PushManager;
import com.alibaba.mobileim.xplugin.tcms.TcmsOperWrapper;
import com.alibaba.util.IMUtilConfig;
import com.alibaba.wxlib.jnilib.SoInstallMgrSdk;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SimpleKVStore;
import com.alibaba.wxlib.util.SysUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *im channel 管理
 */
public final class IMChannel {
    private static final String APITAG = "IMChannel.api";
    private static final String LIFECYCLETAG = "Lifecycle";
    private static final String TAG = "IMChannel";

    public static final int BIND_LOCAL = 0x01; // 本地绑定
    public static final boolean ENABLE_VIEW_CHEATER = true;
    /**
     * Fixed version string used instead of the computed one whenever SysUtil.buyerApp() is true,
     * in both prepareInternal and getFullVersionName.
     */
    private static final String VERSION_BUYER = "4.5.5_ANDROID_OPENIM"; // 买家统一version
    public static String sClientId;
	public static int sAppId;
	public static String sAppKey;
	private static String appSecretKey;
    private static final String DOMAIN = "domain";
    private static String sImVersion;
    private static WXType.WXEnvType sEnvType;
    public static long startTime;
    public static long startTimeForActivityCallback;
    public static boolean DEBUG = false;
	/**
	 * Guarded by its own monitor in add and remove; onServiceConnect reads it without that lock.
	 */
	private static Set<IServiceConnectListener> sServiceListeners = new HashSet<IServiceConnectListener>();
	/**
	 * Guarded by its own monitor; the network-state callback copies it under the lock before
	 * notifying.
	 */
	private static Set<ICommuStateListener> sCommuListeners = new HashSet<ICommuStateListener>();
    private static IWXSysListener sListener;
    /**
     * Stays null until init runs; onActivityResumedBeforeImInit and onActivityPausedBeforeImInit
     * use that null to tell whether IM has been initialised.
     */
    private static InetIOInterface mIo;
    private static final Object sSync = new Object();
    /**第一次启动app**/
    public static boolean isFirstRunApp = true;
    public static boolean sXpushEnable = true;


    private IMChannel() {
    }

    /**
     * Single instance returned by getInstance; the private constructor means no other instance can
     * be made, while every real operation here is static.
     */
    private static final IMChannel sMgr = new IMChannel();
    private static DataNetworkManager mDataNetworkManager;
    private static DebugDataHandler mDebugDataHandler;

    public interface DebugDataHandler {
        /**
         * 处理mock数据
         */
        void onHandleDebugData(String method, String jsonData);
    }

    public static void setDebugDataHandler(DebugDataHandler handler) {
        mDebugDataHandler = handler;
    }

    /**
     * The versionSuffix is derived from the caller's appId before any B2B override, and the
     * version sent on is getVersionCode() rather than the wxVersion argument.
     */
    public static void prepare(Context application, WXType.WXEnvType env, String appKey, int appId, String wxVersion) {
        SysUtil.setApplication(application);
        String versionSuffix = AccountUtils.getVersionSuffixFromAppId(appId);
        // A non-zero value from B2BConstant for this appKey replaces the given appId everywhere
        // below, including sAppId and SysUtil.sAPPID.
        int b2bAppId = B2BConstant.getAppId(appKey);
        if (b2bAppId != 0) {
            appId = b2bAppId;
        }
        sAppId = appId;
        SysUtil.sAPPID = appId;
        prepareInternal(application, env, appKey, appId, getVersionCode(), versionSuffix);
    }


    /**
     * 仅供旺信调用
     *
     * @param application
     * @param env
     * @param appKey
     * @param appId
     * @param wxVersion
     * @param versionSuffix
     */
    public static void prepareWx(Application application, WXType.WXEnvType env, String appKey, int appId, String wxVersion, String versionSuffix) {
        SysUtil.setApplication(application);
        // Only app id 2 may use this path; any other id is rejected so that those apps go through
        // prepare, which applies the B2B override.
        if (appId != 2) {
            throw new IllegalArgumentException("该接口不是给非旺信应用调用, 请调用prepare接口");
        }
        prepareInternal(application, env, appKey, appId, wxVersion, versionSuffix);
    }

    /**
     * Throws IllegalArgumentException for a null application or an empty or null versionSuffix
     * before any static state is changed. The order below matters: sImVersion must be set before
     * SocketChannel.initStatic and HttpChannel.initStatic read it.
     */
    private static void prepareInternal(Context application, WXType.WXEnvType env, String appKey, final int appId, String wxVersion, String versionSuffix) {
        if (application == null) {
            throw new IllegalArgumentException("application is null");
        }
        if (TextUtils.isEmpty(versionSuffix)) {
            throw new IllegalArgumentException("version suffix is empty");
        }
        DEBUG = SysUtil.isDebug();
        sAppId = appId;
        SysUtil.sAPPID = appId;
        sAppKey = appKey;

        // 执行注册动作
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                registerReceivers();
            }
        });
        // 初始化TCMS服务端环境相关的配置
        if (InetIO.getInstance().isTcmsChannelUsed()) {
            // When XPush activation is switched off, TCMS is prepared with an empty app key
            // instead of the real one. The cast requires the context passed in to be an
            // Application.
            if (IMUtilConfig.sEnableXPushActiveIM) {
                TcmsOperWrapper.getInstance().prepareTCMS((Application) application, appKey, env);
            } else {
                TcmsOperWrapper.getInstance().prepareTCMS((Application) application, "", env);
            }
        }
        // For example, with wxVersion "4.5.5" and a suffix S, a non-buyer app gets
        // "4.5.5_ANDROID_S", while a buyer app always gets the fixed buyer string.
        sImVersion = SysUtil.buyerApp() ? VERSION_BUYER : wxVersion + "_ANDROID_" + versionSuffix;//buyer使用4.5.5版本
        SysUtil.setIMVersionCode(wxVersion);
        sEnvType = env;
        InetIO.java_nsetDebugFlag(DEBUG);
        byte devType = WXType.WXDevType.androidphone.getValue();
        SocketChannel.initStatic(sImVersion, env, devType, sAppId);
        HttpChannel.initStatic(sImVersion, env, sAppId);
        // For app id 2 the built-in system listener becomes sListener, which init later calls with
        // the service_state event.
        if (sAppId == 2) {
            registerListener(sSysListener);
        }
        // 初始化so拷贝库
        if(!DEBUG){
            SoInstallMgrSdk.init(application);
        }
        //旺信日志添加
        if(sAppId == 2 || sAppId == WXConstant.APPID.APPID_OPENIM){//openim
            WxLog.initLogLevel(DEBUG ? 3 : 255);
        }

    }

    public static String getFullVersionName(int appId) {
        // 填写买家版本号
        if (SysUtil.buyerApp()) {
            return VERSION_BUYER;
        } else {
            String versionSuffix = AccountUtils.getVersionSuffixFromAppId(appId);
            return getVersionCode() + "_ANDROID_" + versionSuffix;
        }
    }

    public static void changeAppIdForIMMsg(int appId) {
        SocketChannel.changeAppIdForIMMsg(appId);
    }

    public static String getIMVersion() {
        return sImVersion;
    }

    /**
     * Handles system events from the service; only net_state has any effect, and the account login
     * and logout branches are empty.
     */
    private static IWXSysListener sSysListener = new IWXSysListener() {
        @Override
        public void onWXSysListener(int eventType, int value) {
            if (WXType.WXSysEventType.net_state.getValue() == eventType) {
                // 设置commutype
                HttpChannel.getInstance().setCommuType(WXType.WXCommuType.valueOf(value));

                // The listeners are copied under the lock and called outside it, so a listener may
                // add or remove listeners during its callback without a
                // ConcurrentModificationException and without blocking other threads.
                Set<ICommuStateListener> listeners;
                synchronized (sCommuListeners) {
                    listeners = new HashSet<ICommuStateListener>(sCommuListeners);
                }
                for (ICommuStateListener l : listeners) {
                    l.onCommuTypeChange(WXType.WXCommuType.valueOf(value));
                }
            }
        }

        @Override
        public void onWXInfoSysListener(int eventType, String info) {
            if(WXType.WXSysEventType.account_login.getValue() == eventType){
                //登录成功
            }else if(WXType.WXSysEventType.account_logout.getValue() == eventType){
                //登出

            }
        }
    };

    /**
     * 获知主动降级sdk状态
     */
    public static int getSdkEnableStatus() {
        return DegradeStrategyMgr.getInstance().getSDKEnableStatus();
    }

    /**
     * 设置降级变更通知
     */
    public static void setDegradeChangeNotify(IDegradeStrategyChangeNotify notify) {
        DegradeStrategyMgr.getInstance().setDegradeChangeNotify(notify);
    }

    /**
     * sdk主动降级旺信apk状态
     */
    public static int getWXEnableStatus() {
        return DegradeStrategyMgr.getInstance().getWangXinApkEnableStatus();
    }

    /**
     * 检测帐号是否可以立马登录拉起旺信
     */
    public static boolean canLoginImmediately(String accountId) {
        // A non-empty account that does not support P2P IM gets a prefix added before the lookup;
        // empty or null ids are passed through unchanged.
        if (!TextUtils.isEmpty(accountId) && !AccountUtils.isSupportP2PImAccount(accountId)) {
            accountId = AccountUtils.addCnhHupanPrefix(accountId);
        }
        return DegradeStrategyMgr.getInstance().canLoginImmediately(accountId);
    }

    /**
     * 旺信apk崩溃列表
     */
    public static void onCrash(String crashList[]) {
        DegradeStrategyMgr.getInstance().onCrash(crashList);
    }

    public static Context getApplication() {
        return SysUtil.sApp;
    }

    public static IMChannel getInstance() {
        return sMgr;
    }

    public static SocketChannel getSocketApi() {
        return SocketChannel.getInstance();
    }

    public static HttpChannel getHttpApi() {
        return HttpChannel.getInstance();
    }

    /**
     * Reads mIo under sSync and returns it, which is null before init.
     */
    static InetIOInterface getIInetIO() {
        synchronized (sSync) {
            if (null != mIo) {
                return mIo;
            }
        }

        return null;
    }

    /**
     * Notifies every service-connect listener first, then attaches sSysListener to the new InetIO
     * so that network changes reach the commu listeners.
     */
    private static void onServiceConnect(final InetIOInterface io) {
        for (IServiceConnectListener l : sServiceListeners) {
            l.onServiceConnected();
        }

        // If registerReceivers has not set the manager yet, the shared instance is fetched here.
        if (mDataNetworkManager == null) {
            mDataNetworkManager = DataNetworkManager.getInstance();
        }
        if (mDataNetworkManager != null) {
            WXServiceProxy.getInstance().addWxSysListener(sSysListener, io, sAppId, mDataNetworkManager);// 对网络进行监听
        }
    }

    /**
     * 获取当前im环境
     *
     * @param context
     * @return
     */
    public static WXType.WXEnvType getDomain(Context context) {
        // When the app is not allowed to switch environments, the stored preference is ignored and
        // online is always returned.
        if (!SysUtil.canSwitchImEnv()) {
            return WXType.WXEnvType.online;
        }
        // With nothing stored, the value 0 is mapped through WXEnvType.valueOf.
        int domain = SimpleKVStore.getIntPrefs(context, DOMAIN, 0);
        return WXType.WXEnvType.valueOf(domain);
    }

    /**
     * @return the sEnvType
     */
    public static WXType.WXEnvType getEnvType() {
        return sEnvType;
    }

    public static void setDebugDomain(Context context, WXType.WXEnvType domain) {
        // Calling this outside a debug build logs and then throws a RuntimeException.
        if (!DEBUG) {
            RuntimeException e = new RuntimeException("just for DEBUG = true");
            WxLog.e(TAG, "setDebugDomain", e);
            throw e;
        }
        String packageName = SysUtil.getCurProcessName(context);
        // The domain is persisted only from the main process, whose name contains no ':';
        // HttpChannel and SocketChannel are still updated in every process.
        if(packageName != null && packageName.indexOf(":") == -1){//主进程
            SimpleKVStore.setIntPrefs(DOMAIN, domain.getValue());
        }

        HttpChannel.initDomain(domain);
        SocketChannel.initDomain(domain);
    }

    /**
     * 注册一个监听IWXServiceConnect的监听器
     */
    public static void addServiceConnectListener(IServiceConnectListener listener) {
        synchronized (sServiceListeners) {
            sServiceListeners.add(listener);
        }
    }

    /**
     * 注销一个监听IWXServiceConnect的监听器
     */
    public static void removeServiceConnectListener(IServiceConnectListener listener) {
        synchronized (sServiceListeners) {
            sServiceListeners.remove(listener);
        }
    }

    /**
     * 添加一个network状态监听器
     */
    public static void addCommuStateListener(ICommuStateListener listener) {
        synchronized (sCommuListeners) {
            sCommuListeners.add(listener);
        }
    }

    /**
     * 移除一个network状态监听器
     */
    public static void removeCommuStateListener(ICommuStateListener listener) {
        synchronized (sCommuListeners) {
            sCommuListeners.remove(listener);
        }
    }

    /**
     * 创建一个EgoAccount对象
     *
     * @param userId
     */
    public static EgoAccount createEgoAccount(String userId) {
        WxLog.setDegradeAccountId(userId);
        // userId must not be null, since it is trimmed here, while the untrimmed id is the one
        // handed to WxLog.
        EgoAccount account = WXServiceProxy.getInstance().getEgoAccount(getIInetIO(), userId.trim());
        return account;
    }

    protected static String getAppSecretKey() {
        return appSecretKey;
    }

    /**
     * 获取appId
     *
     * @return
     */
    public static int getAppId() {
        return sAppId;
    }

    public static boolean isWxAppId() {
        return sAppId == 2;
    }

    public static boolean isDaldafenAppId() {
        return sAppId == 1;
    }

    public static boolean isIcbuAppId(){
        // Two different app ids both count as ICBU.
        return sAppId == 31 || sAppId == 133299;
    }

    public static boolean isTBAppid(){
        return false;
    }

    /**
     * 获取appKey
     */
    public static String getAppKey() {
        return sAppKey;
    }

	/**
	 * Call after prepare, because the lifecycle registration and the xpush preference read both
	 * use SysUtil.sApp. The steps are: report service_state 0 to sListener, create and publish
	 * mIo, run the connect callbacks, hook the activity lifecycle, sync the xpush switch, and
	 * start doze handling.
	 */
	public static void init() {
        final InetIOInterface io;
		if (null != sListener) {
			try {
				sListener.onWXSysListener(
						WXType.WXSysEventType.service_state.getValue(),
						0
				);
			} catch (android.os.RemoteException e) {
				WxLog.e(APITAG, "service_state", e);
			}
		}


        // Once mIo is set, the BeforeImInit hooks stop counting and the lifecycle callbacks
        // registered below take over, starting from the count built so far.
        mIo = io = new InetIOImpl();
        onServiceConnect(io);
        try {
            // 监听应用前后台切换
            ((Application) SysUtil.sApp.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // A heartbeat is sent only on a switch from background to foreground, before
                    // the flag is set to true.
                    if(!SysUtil.isForeground()){
                        TcmsOperWrapper.getInstance().sendHeartBeat();
                    }
                    SysUtil.setForeground(true);
                    InetIO.getInstance().java_nSetForeground(1); // 通知进程处于前台
                    foregroundActivityCount++;

                    // preActivity is null only after onActivityStopped found no foreground
                    // activities, or before any pause, so the server time of every context is
                    // refreshed just when the app returns from the background.
                    if(preActivity==null) {

                        Map<String, WXContextDefault> ctxMap = WXContextManager.getInstance().getCTXMap();
                       // 需要更新服务器时间
                        if(ctxMap!=null && ctxMap.size()>0){
                            for(Map.Entry<String, WXContextDefault> ctxMapEntry:ctxMap.entrySet() ){
                                ctxMapEntry.getValue().updateServerTime();
                            }
                        }
                    }
                    if(InetIO.getInstance().isTcmsChannelUsed()){
                        TcmsOperWrapper.getInstance().clearWearyCheck();
                    }
                    if(DEBUG) Log.e("[ATM[IMSDK]","setForeground true " + activity.getPackageName());
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Together with the increment in onActivityResumed, this keeps a count of
                    // resumed activities; the name is kept so that getPreActivity can report it.
                    foregroundActivityCount--;
                    preActivity = activity.getLocalClassName();
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // The app is treated as background only when no activity remains resumed, so
                    // moving between two activities, where one pauses and the other resumes, does
                    // not flip the state.
                    if(foregroundActivityCount==0) {
                        preActivity = null;
                        SysUtil.setForeground(false);
                        InetIO.getInstance().java_nSetForeground(0); // 通知进程处于后台
                        if(DEBUG) Log.e("[ATM[IMSDK]","setForeground false " + activity.getPackageName());
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        } catch (Exception e) {
            WxLog.w(TAG, e.getMessage());
        }
        if(PushManager.isRelyOnXPush()) {
            // 同步本地保存的xpush开关状态
            int xpushStatus = IMPrefsTools.getPreferences(SysUtil.sApp, "xpush_status").getInt("xpushStatus", 1);
            InetIO.getInstance().notifyXPushEnableWrapper(xpushStatus);
            PushManager.setRelyOnXPush(xpushStatus == 1 ? true : false);
        }

        // 统一注册省电操作
        if(DozeManager.canInit())
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                @Override
                public void run() {
                    DozeManager.init();
                }
            });
	}

    /**
     * 注意不在前台时，该方法的返回值可能不准
     * @return
     */
    public static String getPreActivity() {
        // Returns "no activity" while preActivity is null, which covers the background state.
        return preActivity==null?"no activity":preActivity;
    }

    /**
     * Shared by the lifecycle callbacks and the BeforeImInit hooks.
     */
    private static int foregroundActivityCount = 0;
    private static String preActivity;

    public static void registerListener(IWXSysListener listener) {
        sListener = listener;
    }

    public static void handleDebugData(String method, String response) {
        if (mDebugDataHandler != null) {
            mDebugDataHandler.onHandleDebugData(method, response);
        }
    }

    public static void setChannelPublic(boolean publish) {
        if (!publish) {
            // A private channel maps to share-channel domain 3 and a public one to 2.
            SysUtil.setShareChannelDomain(3);
        } else {
            SysUtil.setShareChannelDomain(2);
        }
    }

    /**
     * Failures are swallowed in release builds but rethrown in debug builds; on failure
     * mDataNetworkManager may hold the instance without a registered receiver.
     */
    private static void registerReceivers() {
        try {
            mDataNetworkManager = DataNetworkManager.getInstance();
            mDataNetworkManager.registerNetBroadCastReceiver(SysUtil.sApp);
        } catch (Throwable t) {
            if (DEBUG) {
                throw t;
            }
        }
    }

    /**
     * IM初始化之前由应用调用，用于在回调中判断应用的前后台
     */
    public static void onActivityResumedBeforeImInit() {
        // Counts a resume only until init has created mIo, so each activity is counted once.
        if(mIo != null)//IM已初始化则不再处理
            return;
        foregroundActivityCount++;
    }
    public static void onActivityPausedBeforeImInit(Activity activity) {
        if(mIo != null)//IM已初始化则不再处理
            return;
        foregroundActivityCount--;
        if (activity != null)
            preActivity = activity.getLocalClassName();
    }


    /**
     * appLaunchMonitor 监控统计
     */
    public static void activityLaunchMonitorCommit(String id, String failCode, long startTime) {//need do nothing
    }

    /**
     *当应用关闭时
     */
    public static void setShouldExitApp(boolean  shouldExitApp) {
    }



    /**
     * IM SDK版本号
     */
    public static String getVersionCode(){
        return "4.5.5";
    }
}
