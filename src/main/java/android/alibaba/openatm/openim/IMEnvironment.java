package android.alibaba.openatm.openim;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.tcms.env.YWEnvManager;
import com.alibaba.tcms.env.YWEnvType;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.util.IMPrefsTools;

/**
 * IM环境变更接口
 */
public class IMEnvironment {
    private static final boolean DEBUG = false;

    public static final int ENV_ONLINE = 0; // 正式环境
    public static final int ENV_PRE = 1; // 准正式环境
    public static final int ENV_TEST = 2; // 测试环境
    public static final int ENV_TEST_SANDBOX = 3;//沙箱测试环境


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
