/*
 * Stores and reads the sender's and target's login IDs in a message's ext map. It also rewrites
 * cloud disk URLs from the release host to the test host when the app runs in the test
 * environment.
 */
package android.alibaba.im.common.paas;

import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.mtop.MtopClient;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.HashMap;
import java.util.Map;

public class PaasFacadeUtil {
    public static final String CLOUD_DISK_HOST_RELEASE_ENV = "clouddisk.alibaba.com";
    public static final String CLOUD_DISK_HOST_TEST_ENV = "clouddisk.taobao.net";

    /**
     * setMessageTargetUser writes the two login IDs under these keys, and getSelfLoginId and
     * getTargetLoginId read them back.
     */
    private static final String KEY_SELF_USER_LOGINID = "_icbu_s_lid";
    private static final String KEY_TARGET_USER_LOGINID = "_icbu_t_lid";

    /**
     * 在消息的ext中设置自己和目标用户的loginId
     */
    public static void setMessageTargetUser(final SendMessageModel message, final ImUser selfUser, final ImTarget brightTarget) {
        if (message == null) {
            return;
        }
        // A missing ext map is replaced by a new one and set on the message, so both keys are
        // always written. An existing map is reused, and its other entries stay.
        Map<String, Object> ext = message.getExt();
        if (ext == null) {
            ext = new HashMap<>();
        }
        message.setExt(ext);
        ext.put(KEY_SELF_USER_LOGINID, selfUser.getLoginId());
        ext.put(KEY_TARGET_USER_LOGINID, brightTarget.loginId);
    }

    public static String getSelfLoginId(final Map<String, Object> ext) {
        if (ext == null) {
            return null;
        }
        // Returns null when the key is absent. A value under the key that is not a String throws
        // ClassCastException here.
        return (String) ext.get(KEY_SELF_USER_LOGINID);
    }

    public static String getTargetLoginId(final Map<String, Object> ext) {
        if (ext == null) {
            return null;
        }
        return (String) ext.get(KEY_TARGET_USER_LOGINID);
    }

    /**
     * 获取请求阿里云网盘的测试环境url
     */
    public static String getTestEnvAliCloudUrl(final String url) {
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        // The rewrite happens only when the HTTPS hook or monkey mode is on and the Mtop runtime
        // reports env mode 2. The first occurrence of clouddisk.alibaba.com in the URL then
        // becomes clouddisk.taobao.net, and any other URL comes back unchanged.
        if (runtimeContext.isHttpsHook() || runtimeContext.isMonkeyEnable()) {
            // 2: 测试环境
            if (2 != MtopClient.getMtopRuntime().envMode) {
                return url;
            }
            if (url != null && url.contains(CLOUD_DISK_HOST_RELEASE_ENV)) {
                String aliCloudUrlReplaced = url.replaceFirst(CLOUD_DISK_HOST_RELEASE_ENV, CLOUD_DISK_HOST_TEST_ENV);
                if (TextUtils.isEmpty(aliCloudUrlReplaced)) {
                    return url;
                } else {
                    return aliCloudUrlReplaced;
                }
            }
        }
        return url;
    }
}
