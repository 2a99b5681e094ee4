/*
 * Builds the signature header map for API requests. It collects server time, client name, app key,
 * optional user id and API name, device id, a PRN and the API signature. It then signs that map
 * with a key read from the security SDK's static data store and adds the result as top-mc-sign.
 * The key name depends on the enterprise login flag and the configured environment name. Both
 * batch request classes call it per attempt, so each call produces a fresh timestamp and PRN.
 */
package com.alibaba.icbu.alisupplier.network.net.webapi;

import android.content.Context;
import android.util.Log;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.config.IConfig;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.top.android.TOPUtils;
import com.taobao.top.app.mc.domain.AppMcRequest;
import com.taobao.top.app.mc.protocol.AppMcProtocol;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.HashMap;
import java.util.Map;

public class TopMCSignHelper {

    /**
     * The config implementation is captured when this helper is created, not on each call.
     */
    IConfig configManager = CoreApiImpl.getInstance().getConfigImpl();

    public Map<String, String> genMcSign(String appkey, Long userId, String topApi, String apisign) {
        Context context = CoreApiImpl.getInstance().getContext();
        // The enterprise flag picks both the client name header and the signing key.
        boolean isEnterprise = configManager.isEnterpriseLoginEx(context);

        Map<String, String> topMcHead = new HashMap<String, String>();

        topMcHead.put("top-ts", String.valueOf(CoreApiImpl.getInstance().getTimeManagerImpl().getServerTime()));
        topMcHead.put("top-acn", isEnterprise ? "qnen-android" : "qn-android");
        topMcHead.put("top-appkey", appkey);
        // A null user id or a blank API name leaves the header out; the batch classes pass null
        // for both.
        if (userId != null) {
            topMcHead.put("top-uid", String.valueOf(userId));
        }
        if (StringUtils.isNotBlank(topApi)) {
            topMcHead.put("top-api", topApi);
        }
        topMcHead.put("top-dev-id", TOPUtils.getDeviceId(context));
        topMcHead.put("top-prn", AppMcProtocol.getInstance().generatePRN());

        topMcHead.put("top-api-sign", apisign);
        Log.d("qap-app", "开始执行获取黑匣子");
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        IStaticDataStoreComponent staticDataStoreComp = null;
        if (securityGuardManager != null) {
            staticDataStoreComp = securityGuardManager.getStaticDataStoreComp();
        }
        // Signing cannot proceed without the data store component, so its absence throws instead
        // of returning unsigned headers.
        if (staticDataStoreComp == null) {
            throw new IllegalStateException("getStaticDataStoreComp failed.");
        }

        String keyName = "TOP_MC_SIGN_KEY_";
        // Only enterprise login on the "daily" environment uses the EP_ prefix. For example, a
        // non-enterprise daily login reads TOP_MC_SIGN_KEY_DAILY, while an enterprise daily login
        // reads EP_TOP_MC_SIGN_KEY_DAILY.
        if (!isEnterprise || !StringUtils.equalsIgnoreCase(configManager.getEvnName(), "daily")) {
            keyName = keyName + configManager.getEvnName().toUpperCase();
        } else {
            keyName = "EP_" + keyName + "DAILY";
        }

        String securityMcKeySign = staticDataStoreComp.getExtraData(keyName);
        try {
            // Any signing failure is rethrown unchecked, so callers receive either a fully signed
            // map or an exception.
            AppMcRequest appMcRequest = new AppMcRequest(securityMcKeySign, topMcHead);

            //签名数据
            String appMcSign = AppMcProtocol.getInstance().getAppMcSign(appMcRequest);
            // The signature is added after signing, so it covers every header above it except
            // itself.
            topMcHead.put("top-mc-sign", appMcSign);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return topMcHead;
    }
}
