package android.alibaba.openatm.openim;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.dingpaas.base.DPSEnvType;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.tcms.env.YWEnvManager;
import com.alibaba.tcms.env.YWEnvType;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.util.IMPrefsTools;

import java.io.File;
import java.util.ArrayList;

/**
 * IM环境变更接口
 */
public class IMEnvironment {
    private static final boolean DEBUG = false;

    public static final int ENV_ONLINE = 0; // 正式环境
    public static final int ENV_PRE = 1; // 准正式环境
    public static final int ENV_TEST = 2; // 测试环境
    public static final int ENV_TEST_SANDBOX = 3;//沙箱测试环境

    /*
     * Where the IM engine connects comes from settings (system properties named "im.*"); by
     * default everything points at this machine.
     */
    private static final String DEFAULT_HOST = "localhost";

    private static String setting(String name, String defaultValue) {
        String value = System.getProperty("im." + name);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * The engine's environment, from the setting im.env: "pre", "daily", else online.
     */
    public static DPSEnvType getDPSEnvType() {
        String env = setting("env", "online");
        if ("pre".equalsIgnoreCase(env)) {
            return DPSEnvType.ENV_TYPE_PRE_RELEASE;
        }
        if ("daily".equalsIgnoreCase(env)) {
            return DPSEnvType.ENV_TYPE_DAILY;
        }
        return DPSEnvType.ENV_TYPE_ONLINE;
    }

    public static String getDtLongLinkServerAddress() {
        return setting("longlink", DEFAULT_HOST);
    }

    /**
     * Hosts the engine sends messages through when the long link fails: the setting im.backupHosts,
     * comma separated.
     */
    public static ArrayList<String> getMsgSendBackupAddress() {
        ArrayList<String> hosts = new ArrayList<>();
        for (String host : setting("backupHosts", "http://" + DEFAULT_HOST).split(",")) {
            if (!TextUtils.isEmpty(host.trim())) {
                hosts.add(host.trim());
            }
        }
        return hosts;
    }

    public static String getAladdinBaseUrl() {
        return setting("aladdin", "http://" + DEFAULT_HOST);
    }

    /**
     * The account domain of IM user ids and conversation ids.
     */
    public static String getDomain() {
        return setting("domain", "im");
    }

    /**
     * The engine's app key: the setting im.appKey, else the app's gateway key.
     */
    public static String getPaasAppKey() {
        String appKey = setting("appKey", null);
        if (appKey == null) {
            appKey = SourcingBase.getInstance().getRuntimeContext().getMtopAppkey();
        }
        return appKey;
    }

    /**
     * Folder of the engine's databases, in the app's private files.
     */
    public static String getDatabasePath() {
        return new File(SourcingBase.getInstance().getApplicationContext().getFilesDir(), "dt_im").getAbsolutePath();
    }


    /** Like changeIMEnvironment(Context, int), with the application's context. */
    public static void changeIMEnvironment(int env) {
        changeIMEnvironment(SourcingBase.getInstance().getApplicationContext(), env);
    }

    /**
     * 切换环境
     */
    public static void changeIMEnvironment(Context myApplication, int env) {
        // A null context leaves the environment, caches and persisted data untouched.
        if (myApplication == null) {
            return;
        }

        YWEnvType type;
        switch (env) {
            case ENV_PRE:
                type = YWEnvType.PRE;
                break;
            case ENV_TEST:
                type = YWEnvType.TEST;
                break;
            case ENV_TEST_SANDBOX:
                type = YWEnvType.SANDBOX;
                break;
            // Any value other than PRE, TEST or SANDBOX, including ENV_ONLINE, maps to ONLINE.
            default:
                type = YWEnvType.ONLINE;
        }

        // 1 在执行环境切换之前获取原有环境
        YWEnvType originType = null;
        try {
            originType = YWEnvManager.getEnv(myApplication);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        //2 判断新旧测试环境是否相同
        if(originType != null && type.getValue() != originType.getValue()){
            //IM环境发生变化，需要清除登录地址缓存
            String historyAddress;
            try {
                historyAddress =  IMChannel.getApplication() == null ? "" : IMPrefsTools.getStringPrefs(IMChannel.getApplication(),"login_success_address");
                if(!TextUtils.isEmpty(historyAddress)){
                    IMPrefsTools.removePrefs(IMChannel.getApplication(),"login_success_address");
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        //3 在执行环境切换之前清除IM的持久化数据，例如消息以及会话信息。
        try {
            // Runs on every call, even when the environment is unchanged. A failure is only logged
            // and the switch still goes ahead.
            PersistManager.getInstance().clearPersist(myApplication);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        //4 设置环境
        YWEnvManager.prepare(myApplication, type);
    }
}
