/*
 * Builds the tracking and network fields that can change between requests: the UT session id, an
 * IMSI value, the tracking step and the network type. buildExtras needs the application context
 * from SourcingBase and returns null while it is missing. The IMSI is cached in mDefaultImeisi
 * once a non-empty value is read, while the other values are read fresh on every call. Each key
 * gets a non-null string, with empty text for missing values.
 */
package com.taobao.daldafen.launcher.config;

import android.alibaba.support.util.DeviceUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.extras.RequestExtrasBuilder;
import com.alibaba.intl.android.network.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理动态通用参数
 */
public class DynamicRequestExtrasBuilder implements RequestExtrasBuilder {
  /**
   * Stays unset, and is looked up again on each call, until a non-empty IMSI has been read.
   */
  private String mDefaultImeisi = null;

  private DynamicRequestExtrasBuilder() {}

  public static RequestExtrasBuilder getInstance() {
    return DynamicRequestExtrasBuilder.InstanceHolder.sInstance;
  }

  @Override
  public Map<String, String> buildExtras(String apiName, String apiVersion) {
    Application context = SourcingBase.getInstance().getApplicationContext();
    if (context == null) {
      return null;
    } else {
      Map<String, String> extras = new HashMap<>();
      BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();
      // Without a tracking instance the step is sent as empty text.
      String step = trackInterface != null ? String.valueOf(trackInterface.getStep()) : "";
      String network = NetworkUtil.getNetworkType(context);
      if (TextUtils.isEmpty(this.mDefaultImeisi)) {
        String iemis = DeviceUtil.getImsiByUTDevice(context);
        if (iemis != null) {
          this.mDefaultImeisi = iemis;
        }
      }
      String imeisi = this.mDefaultImeisi;
      String sessionId = "unknown";
      // If reading throws, sessionId keeps "unknown", which passes the empty check and is sent
      // as-is. A null result becomes "" instead.
      try {
        sessionId = DeviceUtil.getTbsUtSid();
      }catch (Exception e) {

      }
      if(TextUtils.isEmpty(sessionId)){
        sessionId = "";
      }
        if (TextUtils.isEmpty(imeisi)) {
          imeisi = "";
        }

        if (TextUtils.isEmpty(network)) {
          network = "";
        }

        extras.put("utSessionId", sessionId);
        extras.put("utImeisi", imeisi);
        extras.put("utStep", step);
        // The same network type value is sent under both keys.
        extras.put("networkType", network);
        extras.put("network", network);

      return extras;
    }
  }

  public static class InstanceHolder {
    static RequestExtrasBuilder sInstance = new DynamicRequestExtrasBuilder();

    private InstanceHolder() {}
  }
}
