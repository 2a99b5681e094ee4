/*
 * Bundles the device token and a security body for an appKey into one Wua value holder. getWua
 * reuses UmidUtil's stored token and runs a blocking init when that token is empty. It then takes
 * the current time once and passes that same time to the security body, so the stored actionTime
 * matches the one the body was created with.
 */
package android.alibaba.support.util;

import android.alibaba.support.security.SecurityManager;
import android.content.Context;
import android.text.TextUtils;

public class WuaUtil {

    public static class Wua {
        long actionTime;
        String uaToken;
        String umidToken;

        public Wua(long actionTime, String uaToken, String umidToken) {
            this.actionTime = actionTime;
            this.uaToken = uaToken;
            this.umidToken = umidToken;
        }

        public long getActionTime() {
            return actionTime;
        }

        public String getUaToken() {
            return uaToken;
        }

        public String getUmidToken() {
            return umidToken;
        }
    }

    /**
     * 获取umidToken和uaToken以及关联的actionTime
     *
     * @param context 用于加载umidToken和uaToken的Android上下文
     * @param appKey  用于加载umidToken和uaToken的输入KEY
     * @return 包含 umidToken,uaToken,actionTime 的对象
     */
    public static Wua getWua(Context context, String appKey) {
        long actionTime;
        String uaToken;
        String umidToken = UmidUtil.getUmid(context, appKey) ;
        // Empty covers both null and ""; syncInitUmid can still return null, which the Wua then
        // carries.
        if(TextUtils.isEmpty(umidToken)){
            umidToken = UmidUtil.syncInitUmid(context,appKey);
        }
        actionTime = System.currentTimeMillis();
        SecurityManager securityManager = SecurityManager.getInstance();
        uaToken = securityManager.createSecurityBody().getSecurityBody(actionTime, appKey);
        return new Wua(actionTime, uaToken, umidToken);
    }
}
