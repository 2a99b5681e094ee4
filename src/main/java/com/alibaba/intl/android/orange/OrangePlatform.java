/*
 * Starts the remote configuration client for the app and wraps its lookup and listener calls.
 * doInit fills in a default version and refuses to start without an app key. It then builds a
 * config whose host and address list are chosen from the static ORANGE_ENV, which must therefore
 * be set before the call. After starting the client, it links foreground switches to the client's
 * enterForeground call and registers a receiver for connectivity changes. getConfigs and the
 * listener methods pass a single namespace to the client's shared instance.
 */
package com.alibaba.intl.android.orange;

import android.app.Application;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.orange.receiver.OrangeReceiver;
import com.taobao.orange.util.OLog;

import java.util.Map;

public class OrangePlatform {
    private static final String TAG = "OrangePlatform";
    /**
     * 当前使用的Orange环境，ONLINE_ENV:0、PREPARE_ENV:1、TEST_ENV:2
     */
    public static int ORANGE_ENV = OConstant.ENV.ONLINE.getEnvMode();

    public enum ENV {
        /**
         * 正式环境
         */
        ONLINE(0, "online"),
        /**
         * 预览环境
         */
        PREPARE(1, "pre"),
        /**
         * 测试环境
         */
        TEST(2, "test");

        private int envMode;
        private String des;

        ENV(int env, String des) {
            this.envMode = env;
            this.des = des;
        }

        /**
         * Overloads the generated valueOf(String); any code other than 1 or 2 falls back to
         * ONLINE, so valueOf(7) gives ONLINE.
         */
        public static ENV valueOf(int env) {
            switch (env) {
                case 0:
                    return ONLINE;
                case 1:
                    return PREPARE;
                case 2:
                    return TEST;
                default:
                    return ONLINE;
            }
        }

        public String getDes() {
            return des;
        }

        public int getEnvMode() {
            return envMode;
        }
    }

    /**
     * Always passes false for isDebug, so the diff-index switch in doInit stays off on this path.
     */
    public static final void init(Application application, String appVersion, String appKey) {
        doInit(application, appVersion, appKey, false);
    }

    public static final void doInit(Application application, String appVersion, String appKey, boolean isDebug) {
        if (TextUtils.isEmpty(appVersion)) {
            // An empty or null version is replaced with a fixed default, not rejected.
            appVersion = "1.0.0";
        }
        // Returns before any setup, so without an app key no client, listener or receiver is
        // created.
        if (TextUtils.isEmpty(appKey)) {
            OLog.e(TAG,"appkey is empty");
            return;
        }

        //关闭Orange TLOG功能
        try {
            // The catch-all keeps a failure here from stopping start-up.
            OLog.setUseTlog(false);
        } catch (Throwable e) {
        }
        //支持策略文件更新
        if (isDebug) {
            try {
                OrangeConfig.getInstance().setEnableDiffIndex(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        OConfig.Builder builder = new OConfig.Builder().setAppKey(appKey).setAppVersion(appVersion).setIndexUpdateMode(OConstant.UPDMODE.O_ALL.ordinal());
        // A negative mode is reset to the online mode and written back to the static field.
        if (ORANGE_ENV < 0) {
            ORANGE_ENV = OConstant.ENV.ONLINE.getEnvMode();
        }
        OLog.d(TAG,"Orange Env:", ORANGE_ENV);

        //根据ENV选择正式环境或预览环境的DC
        int orangeEnv = ORANGE_ENV;
        // Only the online mode takes the online host and addresses; every other mode, including 1,
        // 2 or any other non-negative number, takes the debug ones.
        if (orangeEnv == OConstant.ENV.ONLINE.getEnvMode()) {
            // 读orange正式环境的DC
            if (!TextUtils.isEmpty(OrangeDcConfig.getInstance().getOnlineHost()))
                builder.setDcHost(OrangeDcConfig.getInstance().getOnlineHost());
            // The null and length checks leave the builder's address list unset when there is
            // nothing to give it.
            if (OrangeDcConfig.getInstance().getOnlineVips() != null && OrangeDcConfig.getInstance().getOnlineVips().length > 0) {
                builder.setDcVips(OrangeDcConfig.getInstance().getOnlineVips());
            }
        } else {
            // 读orange预览环境的DC
            if (!TextUtils.isEmpty(OrangeDcConfig.getInstance().getDebugHost()))
                builder.setDcHost(OrangeDcConfig.getInstance().getDebugHost());
            if (OrangeDcConfig.getInstance().getDebugVips() != null && OrangeDcConfig.getInstance().getDebugVips().length > 0) {
                builder.setDcVips(OrangeDcConfig.getInstance().getDebugVips());
            }
        }
        // The same mode used to pick the host is passed as the client's environment, so the two
        // always agree.
        OConfig config = builder.setEnv(orangeEnv).build();
        OrangeConfig.getInstance().init(application,config);
        // Each doInit call installs another switch listener, so running it twice doubles the
        // foreground callbacks.
        BaseBFgroundSwitch.init(application).setOnTaskSwitchListener(new BaseBFgroundSwitch.OnTaskSwitchListener() {
            @Override
            public void onTaskSwitchToBackground() {
                OLog.d(TAG,"BaseTaskSwitch", "切换到后台");
            }

            @Override
            public void onTaskSwitchToForeground() {
                OLog.d(TAG,"BaseTaskSwitch", "切换到前台");
                OrangeConfig.getInstance().enterForeground();
            }
        });

        try {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

            // Each successful call registers a new receiver instance; a failure is ignored and
            // start-up continues without it.
            application.registerReceiver(new OrangeReceiver(), filter);
        }catch (Throwable e){
            //注册失败时忽略，避免出现crash
        }

    }

    /**
     *
     * 获取当前orange配置下的namespace的配置值
     *
     * @param namespace
     *            名字空间
     */
    public static Map<String,String> getConfigs(String namespace){
        return  OrangeConfig.getInstance().getConfigs(namespace);
    }

    /**
     *  注册监听，当配置改变时触发
     */
    public static void registerListener(String namespace,OrangeConfigListenerV1 listener){
        // Wraps the namespace in a one-element array, because the client's call takes several
        // namespaces at once.
        OrangeConfig.getInstance().registerListener(new String[]{namespace},listener);
    }

    /**
     * 取消监听
     */
    public static void unregisterListener(String namespace,OrangeConfigListenerV1 listener){
        OrangeConfig.getInstance().unregisterListener(new String[]{namespace},listener);
    }
}
