/*
 * Sets up the ACCS long connection and Agoo push registration, at most once per process and only
 * when the network is up. initialize applies the log switches, then either runs executeInitialize
 * at once or registers a single network observer that runs it when connectivity returns.
 * reinitialize reruns it while either bind has not succeeded. executeInitialize configures the
 * client once, gated by hasAccsClientConfig, then binds the app and registers Agoo unless
 * AccsUserManager already reports success. configAccsHost, and optionally configDefaultOnlineHost,
 * must run before initialize for their host values to be used.
 */
package android.alibaba.support.accs;

import android.alibaba.support.accs.impl.NetworkConnectivityObserver;
import android.alibaba.support.accs.strategy.AccsConnectReceiver;
import android.alibaba.support.accs.strategy.AgooRegisterCallback;
import android.alibaba.support.accs.strategy.IntlAppReceiver;
import android.alibaba.support.accs.util.AccsUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.text.TextUtils;

import anet.channel.Config;
import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.entity.ENV;
import anet.channel.log.TLogAdapter;
import anet.channel.util.ALog;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IProcessName;
import com.taobao.accs.base.AccsConnectStateListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.client.AdapterGlobalClientInfo;
import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.accs.utl.ForeBackManager;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.aranger.exception.IPCException;

import java.lang.reflect.Field;

public class AccsInitializer {
    /**
     * Set while executeInitialize runs so that an overlapping call, for example from the network
     * observer, returns at once; it is cleared after the try block completes.
     */
    private static boolean isInExecuteInitialize = false;
    private static boolean hasForeBackManagerInit = false;
    /**
     * Becomes true after the first complete client configuration; from then on further
     * configuration is skipped, and foreReConnectChannel needs it to be true before it reconnects.
     */
    private static boolean hasAccsClientConfig = false;
    /**
     * Lock for sNetworkConnectivityObserver so at most one observer exists; registering and
     * unregistering both synchronize on it.
     */
    private static final Object sReceiverLocker = new Object();

    private static NetworkConnectivityObserver sNetworkConnectivityObserver;

    /**
     * Builds the client config for an environment index (0 release, 1 preview, 2 debug) under the
     * default tag with fore-ping on, and also passes the app key to ACCSManager for that index.
     * When isOnline is true, the hosts come from AccsEnvironment's tables at that index, so an
     * index above 2 throws ArrayIndexOutOfBoundsException; otherwise no host is set here. The
     * built config is stored for its environment before it is returned.
     */
    public static AccsClientConfig buildAccsClientConfig(Application application, RuntimeContext runtimeContext, int environmentType, boolean isOnline) throws AccsException {
        AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
        builder.setConfigEnv(environmentType);
        builder.setAppKey(runtimeContext.getMtopAppkey());
        builder.setTag(AccsEnvironment.DEFAULT_CONFIGTAG);
        builder.setForePingEnable(true);
        ACCSManager.setAppkey(application, runtimeContext.getMtopAppkey(), environmentType);
        if (isOnline) {
            builder.setInappHost(AccsEnvironment.HOST_INAPP[environmentType]);
            builder.setChannelHost(AccsEnvironment.HOST_CHANNEL[environmentType]);
            if (AccsUtil.isDebug()) {
                AccsUtil.d("buildAccsClientConfig. InappHost="+AccsEnvironment.HOST_INAPP[environmentType] + ", ChannelHost=" + AccsEnvironment.HOST_CHANNEL[environmentType]);
            }
        }
        AccsClientConfig config = builder.build();
        AccsClientConfig.setAccsConfig(environmentType, config);
        return config;
    }

    /**
     * Writes the private env field of the given network config through reflection; any failure is
     * printed and leaves the field unchanged.
     */
    private static void changeDefaultConfigEnv(Config config, ENV env) {
        try {
            Field accsEnvField = config.getClass().getDeclaredField("env");
            accsEnvField.setAccessible(true);
            accsEnvField.set(config, env);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once for a null application or once a config has been made. The fore/back manager
     * is started only in the main process and only once; its flag is set before the call, so a
     * start that throws is not retried.
     */
    public static void configAccsClientStandalone(Application application, AccsEnvironment accsEnvironment, boolean mainProcess) throws AccsException {
        if (application == null || hasAccsClientConfig == true) {
            return;
        }

        if (mainProcess && hasForeBackManagerInit == false) {
            try {
                hasForeBackManagerInit = true;
                GlobalClientInfo.mContext = application;
                ForeBackManager.getManager().initialize(application);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        GlobalAppRuntimeInfo.v(application);
        final String currentProcessName = runtimeContext.getCurrentProcessName();
        final String mainProcessName = runtimeContext.getMainProcessName();
        AdapterGlobalClientInfo.mMainProcessName = mainProcessName;
        if (!TextUtils.isEmpty(currentProcessName)) {
            // The SDK reads the current process name through this callback; when the runtime
            // context gives an empty name, no callback is installed.
            AdapterGlobalClientInfo.mProcessNameImpl = new IProcessName() {
                @Override
                public String getCurrProcessName() {
                    return currentProcessName;
                }
            };
        }

        // By default the release index is used with host override, so release hosts apply. Only
        // when HTTPS hooking is on, or the app type is 1 and the runtime context reports debug,
        // does the selected environment change this. PREVIEW gives ENV.PREPARE and index 1, DEBUG
        // gives ENV.TEST and index 2, and neither overrides hosts. Example: environmentType
        // PREVIEW with neither condition met keeps index 0 and the release hosts.
        int envType = 0;

        boolean inapp = true;
        if (runtimeContext.isHttpsHook() || (1 == runtimeContext.getAppType() && runtimeContext.isDebug())) {
            ENV env = ENV.ONLINE;
            switch (accsEnvironment.environmentType) {
                case AccsEnvironment.RELEASE:
                    env = ENV.ONLINE;
                    envType = 0;
                    inapp = true;
                    break;
                case AccsEnvironment.PREVIEW:
                    env = ENV.PREPARE;
                    envType = 1;
                    inapp = false;
                    break;
                case AccsEnvironment.DEBUG:
                    env = ENV.TEST;
                    envType = 2;
                    inapp = false;
                    break;
            }
            //设置全局默认SDK配置环境，需在ACCSClient初始化之前执行
            changeDefaultConfigEnv(Config.DEFAULT_CONFIG, env);
        }

        // 请根据自己的环境设定对应的环境变量
        if (accsEnvironment.environmentType == AccsEnvironment.RELEASE) {
            // Both branches pass the same index that buildAccsClientConfig receives below, since
            // envType is 0 whenever environmentType is RELEASE.
            ACCSClient.setEnvironment(application, 0);
        }
        else {
            ACCSClient.setEnvironment(application, envType);
        }

        //自行构造AccsClientConfig。
        AccsClientConfig accsClientConfig = buildAccsClientConfig(application, runtimeContext, envType, inapp);
        // The config is registered for its own environment before ACCSClient.init uses it, and the
        // Agoo side is then pointed at the same default tag.
        AccsClientConfig.setAccsConfig(accsClientConfig.getConfigEnv(), accsClientConfig);
        //用自构造的AccsClientConfig初始化ACCSClient
        ACCSClient.init(application, accsClientConfig);
        TaobaoRegister.setAccsConfigTag(application, AccsEnvironment.DEFAULT_CONFIGTAG);

        // Connect-state forwarding is installed only in the main process. The config flag is set
        // last, so an exception thrown above leaves it false and a later call tries again.
        if (mainProcess) {
            registerConnectStateListener();
        }
        hasAccsClientConfig = true;
    }

    /**
     * 动态配置ACCS服务器，需在"initialize"之前执行。
     * @param inappHosts  三个环境（Release, Preview, Debug)长连接配置，如为null或长度不够3，不做修改。
     * @param channelHosts 三个环境（Release, Preview, Debug)HTTP配置，如为null或长度不够3，不做修改。
     */
    public static void configAccsHost(String[] inappHosts, String[] channelHosts) {
        // Each table is replaced only when at least three entries are given; entries after the
        // third are ignored, and null elements are copied as they are.
        if (inappHosts != null && inappHosts.length >= 3) {
            AccsEnvironment.HOST_INAPP[0] = inappHosts[0];
            AccsEnvironment.HOST_INAPP[1] = inappHosts[1];
            AccsEnvironment.HOST_INAPP[2] = inappHosts[2];
        }
        if (channelHosts != null && channelHosts.length >= 3) {
            AccsEnvironment.HOST_CHANNEL[0] = channelHosts[0];
            AccsEnvironment.HOST_CHANNEL[1] = channelHosts[1];
            AccsEnvironment.HOST_CHANNEL[2] = channelHosts[2];
        }
    }

    /**
     * 配置ACCS默认Online服务器，用以AccsClientConfig的Builder加载默认URL时使用。
     */
    public static void configDefaultOnlineHost() {
        String logstr = null;
        //Config AccsClientConfig.DEFAULT_CENTER_HOSTS
        if (AccsClientConfig.DEFAULT_CENTER_HOSTS != null && AccsClientConfig.DEFAULT_CENTER_HOSTS.length > 0) {
            // Copies the current HOST_INAPP entries into the SDK's default center hosts, so values
            // set through configAccsHost take effect only if that call came first.
            AccsClientConfig.DEFAULT_CENTER_HOSTS[0] = AccsEnvironment.HOST_INAPP[0];
            AccsClientConfig.DEFAULT_CENTER_HOSTS[1] = AccsEnvironment.HOST_INAPP[1];
            AccsClientConfig.DEFAULT_CENTER_HOSTS[2] = AccsEnvironment.HOST_INAPP[2];
        }
        if (AccsUtil.isDebug()) {
            logstr = "configDefaultOnlineHost--->newCenterHost=" + AccsClientConfig.DEFAULT_CENTER_HOSTS[0];
        }

        //通过反射修改AccsClientConfig.DEFAULT_CHANNEL_HOSTS数组
        try {
            // The channel host defaults are reached through reflection. If the field is missing,
            // the exception is printed; if it is not a String array, nothing changes. In both
            // cases the log text keeps only the center host part.
            Field accsHTTPHostField = AccsClientConfig.class.getDeclaredField("DEFAULT_CHANNEL_HOSTS");
            accsHTTPHostField.setAccessible(true);
            Object accsHTTPHostFieldValue = accsHTTPHostField.get(null);
            if (accsHTTPHostFieldValue instanceof String[]) {
                String[] objs = (String[])accsHTTPHostFieldValue;
                objs[0] = AccsEnvironment.HOST_CHANNEL[0];
                objs[1] = AccsEnvironment.HOST_CHANNEL[1];
                objs[2] = AccsEnvironment.HOST_CHANNEL[2];
                if (AccsUtil.isDebug()) {
                    logstr = logstr+", newChannelHost=" + objs[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AccsUtil.isDebug() && logstr != null) {
            AccsUtil.d(logstr);
        }
    }

    private static void executeInitialize(final AccsEnvironment accsEnvironment, final Application application, final boolean mainProcess) {
        if (isInExecuteInitialize) {
            return;
        }
        isInExecuteInitialize = true;

        if (application == null) {
            return;
        }

        try {
            long startedTime = System.currentTimeMillis();
            configAccsClientStandalone(application, accsEnvironment, mainProcess);

            //ACCS连接初始化
            RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
            String mtopAppkey = runtimeContext.getMtopAppkey();
            String channel = runtimeContext.getMetaChannel();
            // Example: an empty channel or a 25-character channel is sent as "play", while a
            // 20-character channel is kept.
            if (TextUtils.isEmpty(channel) || channel.length() > 20) {
                //Channel为空或超过20位时使用默认值
                channel = "play";
            }
            boolean isDebug = AccsUtil.isDebug();
            //绑定
            if (AccsUserManager.isBindAccsSuccess() == false) {
                if (isDebug) {
                    AccsUtil.d("AccsInitializer#executeInitialize#bindApp-->>mainProcess : ", String.valueOf(mainProcess),
                                 ", environmentType: " + accsEnvironment.getEnvironmentTypeDesc(), ", mtopAppkey: ", mtopAppkey,
                               ", channel: ", channel, ", process[" + SourcingBase.getInstance().getRuntimeContext().getCurrentProcessName() + "].");
                }
                IntlAppReceiver intlAppReeiver = new IntlAppReceiver(application);
                ACCSClient.getAccsClient(AccsEnvironment.DEFAULT_CONFIGTAG).bindApp(channel, intlAppReeiver);
            }
            else {
                if (isDebug) {
                    AccsUtil.d("AccsInitializer#executeInitialize-->>has already executed. isMainProcess : ", String.valueOf(mainProcess),
                               ", environmentType: " + accsEnvironment.getEnvironmentTypeDesc(), ", mtopAppkey: ", mtopAppkey,
                               ", channel: ", channel, ", process[" + SourcingBase.getInstance().getRuntimeContext().getCurrentProcessName() + "].");
                }
            }

            //agoo for accs
            if (AccsUserManager.isBindAgooSuccess() == false) {
                // Agoo registration depends on its own success flag, so it is retried even when
                // the ACCS bind already succeeded. Its errors are printed here and never reach the
                // error event below.
                try {
                    TaobaoRegister.register(application, AccsEnvironment.DEFAULT_CONFIGTAG, mtopAppkey, null, channel, new AgooRegisterCallback(application));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (isDebug) {
                AccsUtil.d("AccsInitializer#executeInitialize end---> pid: ", String.valueOf(android.os.Process.myPid()),
                           ", initTimeGap: ", String.valueOf(System.currentTimeMillis()-startedTime), ", isMainProcess: ", String.valueOf(mainProcess));
            }
        } catch (Exception exception) {
            // Any exception from configuration or binding is printed and, when a monitor instance
            // exists, reported as an accsInitError custom event with type execInitAccs and the
            // exception message.
            exception.printStackTrace();
            MonitorTrackInterface monitorTrackInterface = MonitorTrackInterface.getInstance();
            if (monitorTrackInterface != null) {
                monitorTrackInterface.sendCustomEvent("accsInitError", new TrackMap("type", "execInitAccs").addMap("err", exception.getMessage()));
            }
        }

        isInExecuteInitialize = false;
        return;
    }

    /**
     * 初始化ACCS；无网络时注册网络监听，网络可用后再执行初始化。
     */
    public static void initialize(final Application application, final boolean isMainProcess) {
        AccsEnvironment accsEnvironment = AccsEnvironment.getAccsEnvironment();
        setLogs(accsEnvironment);

        // With no network, nothing is initialized now. The observer registered instead calls
        // executeInitialize once connectivity returns, and a failure to register it is only
        // reported as an accsInitError event of type registerNet.
        if (NetworkConnectivityObserver.isNetworkConnected(application)) {
            if (AccsUtil.isDebug()) {
                AccsUtil.d("AccsInitializer#initialize: network=true, mainProcess="+isMainProcess, ", process[" + SourcingBase.getInstance().getRuntimeContext().getCurrentProcessName() + "].");
            }
            executeInitialize(accsEnvironment, application, isMainProcess);
        }
        else {
            if (AccsUtil.isDebug()) {
                AccsUtil.d("AccsInitializer#initialize: network=false, mainProcess="+isMainProcess, ", process[" + SourcingBase.getInstance().getRuntimeContext().getCurrentProcessName() + "].");
            }
            //注册网络监听广播
            try {
                registerNetworkListenerBroadcastReceiver(application, isMainProcess);
            } catch (Throwable e) {
                MonitorTrackInterface monitorTrackInterface = MonitorTrackInterface.getInstance();
                if (monitorTrackInterface != null) {
                    monitorTrackInterface.sendCustomEvent("accsInitError", new TrackMap("type", "registerNet"));
                }
            }
        }
    }

    /**
     * Called when the server ips are known again. Only a changed list makes the channel connect
     * again; a client that was never set up is left alone.
     */
    public static void foreReConnectChannel(boolean changed) {
        if (!changed || !hasAccsClientConfig) {
            return;
        }
        try {
            ACCSClient.getAccsClient(AccsEnvironment.DEFAULT_CONFIGTAG).reconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void registerConnectStateListener() {
        try {
            // State changes go to AccsConnectReceiver with true for connected and false for
            // disconnected; if registration throws, the error is printed and no listener is
            // installed.
            ACCSClient.getAccsClient(AccsEnvironment.DEFAULT_CONFIGTAG).registerConnectStateListener(new AccsConnectStateListener() {
                @Override
                public void onConnected(TaoBaseService.ConnectInfo connectInfo) throws IPCException {
                    AccsConnectReceiver.onConnectStateChanged(connectInfo, true);
                }

                @Override
                public void onDisconnected(TaoBaseService.ConnectInfo connectInfo) throws IPCException {
                    AccsConnectReceiver.onConnectStateChanged(connectInfo, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void registerNetworkListenerBroadcastReceiver(final Application outApp, final boolean mainProcess) {
        //注册监听网络广播
        synchronized (sReceiverLocker) {
            // A second call while an observer exists does nothing, so the process flag from the
            // first call is the one that is used.
            if (sNetworkConnectivityObserver != null) {
                return;
            }
            sNetworkConnectivityObserver = new NetworkConnectivityObserver(new NetworkConnectivityObserver.Observer() {
                @Override
                public void onAvailable() {
                    // Reads the shared environment when connectivity returns, not at registration
                    // time; nothing here unregisters the observer, which stays until
                    // unregisterNetworkListenerBroadcastReceiver is called.
                    executeInitialize(AccsEnvironment.getAccsEnvironment(), outApp, mainProcess);
                }
            });
            sNetworkConnectivityObserver.register(outApp);
        }
    }

    public static void reinitialize(Application application, boolean mainProcess) {
        // Skipped only when both binds have succeeded. If either failed, executeInitialize runs
        // again, and inside it each bind is repeated only while its own flag is still false.
        if (AccsUserManager.isBindAccsSuccess() && AccsUserManager.isBindAgooSuccess()) {
            if (AccsUtil.isDebug()) {
                AccsUtil.d("AccsInitializer initialize is success, reinitialize will be ignored in process["+ SourcingBase.getInstance().getRuntimeContext().getCurrentProcessName() + "].");
            }
        }
        else {
            if (AccsUtil.isDebug()) {
                AccsUtil.d("AccsInitializer initialize is no success, will executeInitialize for process["+ SourcingBase.getInstance().getRuntimeContext().getCurrentProcessName() + "].");
            }
            executeInitialize(AccsEnvironment.getAccsEnvironment(), application, mainProcess);
        }
    }

    private static void setLogs(AccsEnvironment accsEnvironment) {
        // TLog is used by both log classes only when ennableTLog is set, and the network library's
        // ALog.m receives true when either switch is on. Example: ennableTLog false with
        // ennablePrintLog true passes true to ALog.m without installing the TLog adapter.
        ALog.setUseTlog(accsEnvironment.ennableTLog);
        if (accsEnvironment.ennableTLog) {
            ALog.l(new TLogAdapter());
        }
        ALog.m(accsEnvironment.ennableTLog || accsEnvironment.ennablePrintLog);

        com.taobao.accs.utl.ALog.setUseTlog(accsEnvironment.ennableTLog);
    }

    /**
     * 注销网络监听广播
     */
    public static void unregisterNetworkListenerBroadcastReceiver() {
        synchronized (sReceiverLocker) {
            if (sNetworkConnectivityObserver != null) {
                // Unregisters with the application from SourcingBase rather than the one passed at
                // registration, then clears the field so a later initialize can register a new
                // observer.
                Application application = SourcingBase.getInstance().getApplicationContext();
                sNetworkConnectivityObserver.unregister(application);
                sNetworkConnectivityObserver = null;
            }
        }
    }
}
