/*
 * Starts ACCS and Agoo push registration in the main process. With a network it runs at once on a
 * background thread; without one it waits until a connectivity broadcast reports a network.
 * Registration first configures the shared AccsRuntime singleton, then initializes the ACCS client
 * under the tag "default", registers Agoo and binds the app. Static flags, set from outside
 * through the two setters, stop the Agoo registration and the app bind from repeating once they
 * are true. User binding stores the id in the runtime, then sets it on the ACCS client, as the
 * Agoo alias, or both; unbinding clears the id and removes both.
 */
package com.alibaba.icbu.app.seller.accs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.GlobalAppRuntimeInfo;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.accs.strategy.AgooRegisterCallback;
import com.alibaba.icbu.app.seller.accs.strategy.IntlAppReceiver;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.agoo.ICallback;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.android.qthread.ThreadManager;

public class AccsInitializer {
    /**
     * Non-null while a connectivity receiver is registered. It blocks a second registration and is
     * reset by unregisterNetworkListenerBroadcastReceiver.
     */
    private static BroadcastReceiver sBroadcastReceiver;
    /**
     * Last environment passed to initialize, reused by retryIntializeForUnsuccess; it stays null
     * until initialize first runs.
     */
    private static AccsEnvironment sAccsEnvironment;

    /**
     * Changed only through setBindAgooSuccess; while true, initAgoo returns without calling
     * TaobaoRegister.register.
     */
    private static boolean sBindAgooSuccess;
    /**
     * Changed only through setBindAccsSuccess; while true, initializeIOBlock skips bindApp.
     */
    private static boolean sBindAccsSuccess;

    /**
     * Bind type 0 : bind accs and agoo
     * Bind type 1 ：bind accs
     * Bind type 2 : bind agoo
     */
    public static final int BIND_ALL = 0;
    public static final int BIND_ACCS = 1;
    public static final int BIND_AGOO = 2;

    /**
     * 注册并启动accs
     *
     * @param context   Application对象
     * @param accsEnvironment    accs 环境配置
     */
    public static void initialize(Context context, AccsEnvironment accsEnvironment, boolean isMainProcess) {
        // Stored before the process check. Because the retry always passes true, a later retry can
        // start registration even in a process that was skipped here.
        AccsInitializer.sAccsEnvironment = accsEnvironment;

        // 非主进程不注册accs
        if (!isMainProcess) {
            return;
        }

        // 设置日志
        AccsUtil.setLogs(accsEnvironment);
        // 网络不通时候先注册网络变化监听
        if (AccsUtil.isNetworkConnected(context)) {
            if (AccsUtil.isDebug()) {
                AccsUtil.d("AccsInitializer initialize with available network");
            }
            executeInitialize(context, accsEnvironment, isMainProcess);
        } else {
            if (AccsUtil.isDebug()) {
                AccsUtil.d("AccsInitializer initialize with unavailable network. "
                        + "Network status listener will be execute");
            }
            // The receiver stays registered after it fires, so every later broadcast that finds a
            // network calls executeInitialize again.
            registerNetworkListenerBroadcastReceiver(context, isMainProcess);
        }
    }

    /**
     * 尝试重新 initialize 一下 accs, 因为有可能前面没成功
     *
     * @param context   Application对象
     */
    public static void retryIntializeForUnsuccess(Context context) {
        // Does nothing until initialize has stored an environment, or when no context is given.
        if (sAccsEnvironment != null && context != null) {
            initialize(context, sAccsEnvironment, true);
        }
    }

    private static void executeInitialize(final Context context,
                                          final AccsEnvironment accsEnvironment,
                                          final boolean isMainProcess) {

        // 在子线程中执行注册和绑定
        ThreadManager.getInstance().submit(new Runnable() {
            public void run() {
                try {
                    // Runs on the worker thread, so the network calls and client initialization do
                    // not block the caller.
                    initializeIOBlock(context, accsEnvironment, isMainProcess);
                } catch (AccsException e) {
                    // An AccsException from building the config or initializing the client is only
                    // logged, and only when print logging is on. Registration just stops, and
                    // retryIntializeForUnsuccess can start it again.
                    AccsUtil.d("AccsInitializer executeInitialize error-->>");
                }
            }
        }, "accsInit",false);
    }

    private static void initializeIOBlock(Context context, AccsEnvironment accs, boolean isMainProcess) throws AccsException {
        AccsRuntime accsRuntime = AccsRuntime.getInstance();
        // Must run before buildAccsClientConfig, because it fills the shared builder that build
        // reads.
        accsRuntime.initRuntime(context, accs);
        // The appkey is passed to ACCSManager only when one is set; an empty key leaves the
        // manager untouched.
        if (!TextUtils.isEmpty(accs.mtopAppkey)) {
            ACCSManager.setAppkey(context,accs.mtopAppkey, AccsUtil.getEnv(accs));
        }
        ACCSClient.init(context,accsRuntime.buildAccsClientConfig());

        String clientTag = AccsRuntime.getInstance().getAccsClientTag();
        // Agoo is registered before the app bind. It receives the channel through getChannel,
        // which substitutes "play" for an empty value.
        initAgoo(context, clientTag, accsRuntime.mMtopAppkey,accsRuntime.getChannel());
        // Once setBindAccsSuccess(true) has been called, repeated initializations skip the bind.
        if (!sBindAccsSuccess) {
            ACCSClient accsClient = ACCSClient.getAccsClient(clientTag);
            IntlAppReceiver baseService = new IntlAppReceiver(context);
            accsClient.bindApp(accsRuntime.mChannel, baseService);
            Log.e("InitAccs", "initializeIOBlock: " + Thread.currentThread() + AppContext.getInstance().getProcessSimpleName() + "id:      " + accsRuntime.mChannel);
        }
    }

    private static final void initAgoo(final Context context,
                                       String clientTag, String appKey, String channelId) {
        // Returns early after a successful bind has been reported, so retries and network
        // broadcasts do not register Agoo again.
        if (sBindAgooSuccess) {
            return;
        }
        try {
            // Every Throwable is caught, so a failing Agoo registration still lets
            // initializeIOBlock go on to the ACCS app bind.
            TaobaoRegister.register(context, clientTag, appKey, null, channelId,new AgooRegisterCallback(context));
        } catch (Throwable t) {
            if (AccsUtil.isDebug()) {
                AccsUtil.d(t, "init Agoo error-->>");
            }
        }
    }

    public static void setBindAgooSuccess(boolean bindAgooSuccess) {
        AccsInitializer.sBindAgooSuccess = bindAgooSuccess;
    }

    public static void setBindAccsSuccess(boolean bindAccsSuccess) {
        AccsInitializer.sBindAccsSuccess = bindAccsSuccess;
    }

    /**
     * Singleton shared by registration and user binding. It keeps the client config builder and
     * the current appkey, channel and user id.
     */
    private static final class AccsRuntime {
        static final AccsRuntime INSTANCE = new AccsRuntime();
        String mMtopAppkey = null;
        String mAccsUserId = null;
        private String mChannel = null;
        /**
         * A single builder is reused. Each initRuntime call overwrites its appkey, environment and
         * tag, and sets the hosts only for RELEASE.
         */
        final AccsClientConfig.Builder mConfigBuilder = new AccsClientConfig.Builder();

        void setUserId(String userId) {
            this.mAccsUserId = userId;
        }

        public static AccsRuntime getInstance() {
            return INSTANCE;
        }

        /**
         * channel 为空时返回默认值，过长时截断
         */
        public String getChannel(){
            // Examples: null or "" returns "play", a 200-character value returns its first 30
            // characters, and a 128-character value is returned unchanged.
            if(TextUtils.isEmpty(mChannel)){
                return "play";
            }else if(mChannel.length() > 128){
                return mChannel.substring(0,30);
            }

            return mChannel;
        }
        public String getAccsClientTag(){
            // The same constant tag is used to initialize the client and later to look it up for
            // binding and unbinding.
            return "default";
        }

        void initRuntime(Context context, AccsEnvironment accs) {
            if(context != null){
                // A null context skips this step, and the builder setup below still runs.
                GlobalAppRuntimeInfo.setContext(context);
            }
            mMtopAppkey = accs.mtopAppkey;
            mConfigBuilder.setAppKey(mMtopAppkey);
            mConfigBuilder.setConfigEnv(AccsUtil.getEnv(accs));
            mConfigBuilder.setTag(getAccsClientTag());

            // The explicit hosts are set only when getEnv yields 0 (RELEASE); PREVIEW and DEBUG
            // keep the builder's own hosts.
            if (AccsUtil.getEnv(accs) == AccsEnvironment.RELEASE) {
                mConfigBuilder.setInappHost(AccsEnvironment.HOST_INAPP);
                mConfigBuilder.setChannelHost(AccsEnvironment.HOST_CHANNEL);
            }
        }

        AccsClientConfig buildAccsClientConfig() throws AccsException {
            return mConfigBuilder.build();
        }

    }

    private static synchronized void registerNetworkListenerBroadcastReceiver(Context context, final boolean isMainProcess) {
        // The method is synchronized on the class, so concurrent calls cannot install two
        // receivers. A null context returns without doing anything.
        if (sBroadcastReceiver != null || context == null) {
            return;
        }
        // Registering on the application context keeps the receiver from being tied to the
        // component that was passed in.
        final Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return;
        }
        sBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // 网络连接状态以及连接的网络类型发生变化
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    // The check uses the receiver's callback context, not the one given at
                    // registration.
                    boolean networkAvailable = AccsUtil.isNetworkConnected(context);
                    if (AccsUtil.isDebug()) {
                        AccsUtil.d("AccsInitializer network changed, network available is " + networkAvailable);
                    }
                    synchronized (this) {
                        // 有网络时候注册accs
                        if (networkAvailable) {
                            // Uses the singleton environment, not the instance that was passed to
                            // initialize.
                            executeInitialize(context, AccsEnvironment.getAccsEnvironment(), isMainProcess);
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        appContext.registerReceiver(sBroadcastReceiver, intentFilter);
    }

    /**
     * Returns at once when no receiver is registered. The field is cleared even when unregistering
     * throws, so a later register installs a fresh receiver.
     */
    public static synchronized void unregisterNetworkListenerBroadcastReceiver(Context context) {
        if (sBroadcastReceiver == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            try {
                appContext.unregisterReceiver(sBroadcastReceiver);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        sBroadcastReceiver = null;
    }

    public static String getUserId() {
        // Null until bindUser is called with a non-empty id, and again after unBindUser.
        return AccsRuntime.getInstance().mAccsUserId;
    }

    public static void bindUser(Context context, String userId) {
        bindUser(context, userId, BIND_ALL);
    }

    /**
     * An empty id returns before anything is stored. BIND_ALL binds both ACCS and Agoo, BIND_ACCS
     * only ACCS, and BIND_AGOO only Agoo.
     */
    private static void bindUser(Context context, String userId, int bindType) {
        // The id is logged before the empty check, so empty ids appear in the debug log too.
        AccsUtil.d("accs bind user-->> userId: ", userId);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        AccsRuntime.getInstance().setUserId(userId);
        if (bindType == BIND_ALL || BIND_ACCS == bindType) {
            bindAccsUserId(context, userId);
        }
        if (bindType == BIND_ALL || BIND_AGOO == bindType) {
            bindAgooUserId(context, userId);
        }
    }

    public static void bindAgooUserId(Context context, String userId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            // The result only reaches the debug log. A failure neither throws nor changes the
            // stored user id.
            TaobaoRegister.setAlias(context, userId, new ICallback() {
                @Override
                public void onSuccess() {
                    if (AccsUtil.isDebug()) {
                        AccsUtil.d("TaobaoRegister.setAlias success!!!");
                    }
                }

                @Override
                public void onFailure(String s, String s1) {
                    if (AccsUtil.isDebug()) {
                        AccsUtil.d("TaobaoRegister.setAlias onFailure--->s: " + s + ", s1: " + s1);
                    }
                }
            });
        } catch (Exception e) {
            AccsUtil.d(e, "TaobaoRegister.setAlias error-->");
        }
    }

    public static void unbindAgooUserId(Context context) {
        if (context == null) {
            return;
        }
        try {
            // As with setAlias, success or failure is only logged. Exceptions from the call itself
            // are caught below.
            TaobaoRegister.removeAlias(context, new ICallback() {
                @Override
                public void onSuccess() {
                    if (AccsUtil.isDebug()) {
                        AccsUtil.d("TaobaoRegister.removeAlias success!!!");
                    }
                }

                @Override
                public void onFailure(String s, String s1) {
                    if (AccsUtil.isDebug()) {
                        AccsUtil.d("TaobaoRegister.removeAlias onFailure--->s: " + s + ", s1: " + s1);
                    }
                }
            });
        } catch (Exception e) {
            AccsUtil.d(e, "TaobaoRegister.removeAlias error-->");
        }
    }

    public static void bindAccsUserId(Context context, String userId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            String accsTag = AccsRuntime.getInstance().getAccsClientTag();
            if (accsTag != null) {
                // A null client is skipped, so binding before the client exists does nothing.
                ACCSClient accsClient = ACCSClient.getAccsClient(accsTag);
                if (accsClient != null) {
                    accsClient.bindUser(userId);
                }
            }
        } catch (Exception e) {
            AccsUtil.d(e, "ACCSClient.bindUser error-->");
        }
    }

    private static void unbindAccsUserId(Context context) {
        if (context == null) {
            return;
        }
        try {
            String accsTag = AccsRuntime.getInstance().getAccsClientTag();
            if (accsTag != null) {
                ACCSClient accsClient = ACCSClient.getAccsClient(accsTag);
                if (accsClient != null) {
                    // Unbinds whichever user the "default" client currently holds; a null client
                    // is skipped.
                    accsClient.unbindUser();
                }
            }
        } catch (Exception e) {
            AccsUtil.d(e, "unBindUser error-->");
        }
    }

    /**
     * Clears the stored id under the AccsRuntime class lock, then removes the Agoo alias and then
     * the ACCS user. Each step catches its own exceptions, so a failure in one does not stop the
     * other.
     */
    public static synchronized void unBindUser(Context context) {
        AccsRuntime accsRuntime = AccsRuntime.getInstance();
        AccsUtil.d("unBindUser....[currentUserId=", accsRuntime.mAccsUserId, "]");
        synchronized (AccsRuntime.class) {
            accsRuntime.mAccsUserId = null;
        }
        // agoo unbind
        unbindAgooUserId(context);

        // accs unbind
        unbindAccsUserId(context);
    }

}
