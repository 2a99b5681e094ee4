/*
 * Routes API calls to hosts taken from the remote "getRouteServiceList" config group. loadConfigs
 * replaces the whole api-to-domain map with a copy, or clears it when the group is empty, and
 * registerConfigListener reloads it on each push of that group. getDomainStrategy looks the api up
 * in the current map and returns one shared RequestDomain per domain string, created on first use.
 * Until configs load, every lookup returns null.
 */
package com.daldafen.launcher.config;

import android.text.TextUtils;

import com.alibaba.intl.android.mtop.domain.DomainStrategy;
import com.alibaba.intl.android.mtop.domain.RequestDomain;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.HashMap;
import java.util.Map;

public class HostDomainStrategy implements DomainStrategy, OrangeConfigListenerV1 {
    static {
        ReportUtil.by(1784223845);
        ReportUtil.by(931599468);
        ReportUtil.by(-498751155);
    }

    static class InstanceHolder {
        static {
            ReportUtil.by(1761999072);
        }

        static HostDomainStrategy instance = new HostDomainStrategy();
    }

    public static HostDomainStrategy getInstance() {
        return InstanceHolder.instance;
    }

    private HostDomainStrategy() {
    }

    @Override
    public RequestDomain getDomainStrategy(String api, String v) {
        // Reads the field once so the null check and the lookup use the same map even if
        // loadConfigs replaces it meanwhile.
        Map<String, String> hm = hostMap;

        if (hm == null) {
            return null;
        }

        String domain = hm.get(api);
        if (TextUtils.isEmpty(domain)) {
            return null;
        }

        // Entries are keyed by domain, so two apis mapped to the same host share one
        // RequestDomain. Reloads never clear this cache.
        synchronized (domainCache) {
            RequestDomain rd = domainCache.get(domain);
            if (rd != null) {
                return rd;
            }

            // Only the host is set; the other two constructor arguments are null.
            rd = new RequestDomain(domain, null, null);
            domainCache.put(domain, rd);
            return rd;
        }
    }

    public void registerConfigListener() {
        OrangeConfig.getInstance().registerListener(new String[]{"getRouteServiceList"}, this);
    }

    /**
     * 配置推送时的回调
     */
    @Override
    public void onConfigUpdate(String groupName, boolean isFromCache) {
        // Pushes for any other group are ignored.
        if ("getRouteServiceList".equals(groupName)) {
            loadConfigs(OrangeConfig.getInstance());
        }
    }

    public void loadConfigs(OrangeConfig config) {
        Map<String, String> m = config.getConfigs("getRouteServiceList");
        if (m == null || m.size() == 0) {
            hostMap = null;
            return;
        }
        // The copy keeps lookups independent of later changes to the map returned by the config.
        hostMap = copyMap(m);
    }

    private Map<String, String> copyMap(Map<String, String> map) {
        return new HashMap<>(map);
    }

    private Map<String, String> hostMap = null;

    private final Map<String, RequestDomain> domainCache = new HashMap<>();
}
