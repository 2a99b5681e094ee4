/*
 * Routes APIs to hosts configured remotely in the Orange "getRouteServiceList" namespace.
 * initOrangeConfig registers this object as a listener. Each update copies the namespace's map of
 * API name to host into mApiHostMapping, replacing the old map, or clears it when the config is
 * null or empty. getDomainStrategy looks up the host for an API name and returns one shared
 * RequestDomain per host, or null when no host is mapped.
 */
package com.taobao.daldafen.launcher.config;

import android.text.TextUtils;

import com.alibaba.intl.android.mtop.domain.DomainStrategy;
import com.alibaba.intl.android.mtop.domain.RequestDomain;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.HashMap;
import java.util.Map;

public class HostDomainStrategy implements DomainStrategy, OrangeConfigListenerV1 {
  /**
   * Replaced as a whole on each update, and read once per lookup into a local, so one lookup
   * always works on a single map.
   */
  private Map<String, String> mApiHostMapping = null;
  /**
   * RequestDomain cache keyed by host, guarded by its own monitor and never cleared, so hosts
   * removed from the config keep their entries.
   */
  private final Map<String, RequestDomain> mHostDomainMapping = new HashMap();

  private HostDomainStrategy() {}

  public static HostDomainStrategy getInstance() {
    return HostDomainStrategy.InstanceHolder.sInstance;
  }

  public void getRouteServiceListConfigs(OrangeConfig orangeConfig) {
    Map<String, String> map = orangeConfig.getConfigs("getRouteServiceList");
    if (map != null && map.size() != 0) {
      this.mApiHostMapping = this.buildHostMapping(map);
    } else {
      this.mApiHostMapping = null;
    }

  }

  @Override
  public void onConfigUpdate(String namespace, boolean fromCache) {
    if ("getRouteServiceList".equals(namespace)) {
      OrangeConfig orangeConfig = OrangeConfig.getInstance();
      this.getRouteServiceListConfigs(orangeConfig);
    }

  }

  @Override
  public RequestDomain getDomainStrategy(String apiName, String apiVersion) {
    Map<String, String> apiHostMapping = this.mApiHostMapping;
    if (apiHostMapping == null) {
      return null;
    } else {
      String host = apiHostMapping.get(apiName);
      if (TextUtils.isEmpty(host)) {
        return null;
      } else {
        // The lock makes concurrent lookups of a new host share one RequestDomain; two APIs mapped
        // to the same host also get the same object.
        synchronized (this.mHostDomainMapping) {
          RequestDomain requestDomain = this.mHostDomainMapping.get(host);
          if (requestDomain != null) {
            return requestDomain;
          } else {
            // Only the host is given; the other two constructor arguments are null.
            requestDomain = new RequestDomain(host, null, null);
            this.mHostDomainMapping.put(host, requestDomain);
            return requestDomain;
          }
        }
      }
    }
  }

  private Map<String, String> buildHostMapping(Map<String, String> hostMapping) {
    // The entries are copied so the stored map is separate from the map Orange returned.
    Map<String, String> map = new HashMap(hostMapping);
    return map;
  }

  public void initOrangeConfig() {
    OrangeConfig.getInstance().registerListener(new String[]{"getRouteServiceList"}, this);
  }

  public static class InstanceHolder {
    static HostDomainStrategy sInstance = new HostDomainStrategy();
  }
}
