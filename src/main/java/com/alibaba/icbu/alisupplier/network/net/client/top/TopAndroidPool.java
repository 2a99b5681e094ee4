/*
 * Serializes access to TopAndroidManager behind this object's monitor. It also adds a path that
 * parses a TOP auth JSON string, takes its appkey and app_sec, DES-decrypts app_sec with as, and
 * stores the pair.
 */
package com.alibaba.icbu.alisupplier.network.net.client.top;

import com.alibaba.icbu.alisupplier.utils.DESUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import org.json.JSONObject;

public class TopAndroidPool {

    private final static String TAG = "TopAndroidPool";

    private TopAndroidManager topAndroidManager;

    public TopAndroidPool() {
        topAndroidManager = new TopAndroidManager();
    }

    /**
     * 根据appKey从数据库获取对应的appSec
     */
    synchronized String getAppSec(String appKey) {
        return topAndroidManager.querySec(appKey);
    }

    public synchronized void save(String appKey, String appSec) {
        topAndroidManager.replace(appKey, appSec);
    }

    /**
     * 保存认证信息
     */
    synchronized void saveTopAuth(String topAuth, String as) {
        if (topAuth == null || as == null) {
            return;
        }
        try {
            // Malformed JSON is caught below and only logged, so the caller gets no signal that
            // nothing was saved.
            JSONObject authJson = new JSONObject(topAuth);
            saveTopAuth(authJson, as);
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Its only caller is the synchronized overload above, so it always runs under the pool's
     * monitor; missing keys or a failed decrypt are logged and skipped.
     */
    private void saveTopAuth(JSONObject authJson, String as) {
        if (authJson == null || as == null) {
            return;
        }
        try {
            String appkey = authJson.getString("appkey");
            String appsec = authJson.getString("app_sec");

            // The plain secret goes to replace, which encrypts it again with SecurityManager
            // before storing it.
            appsec = DESUtils.decrypt(as, appsec);
            topAndroidManager.replace(appkey, appsec);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }
}
