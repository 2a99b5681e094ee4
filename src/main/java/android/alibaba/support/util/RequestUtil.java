/*
 * Supplies tracking values as strings: a device identifier cached for the process, the current
 * session id with fallbacks, and the tracking step counter.
 */
package android.alibaba.support.util;

import android.alibaba.track.base.BusinessTrackInterface;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

public class RequestUtil {

  private static String sDefaultImeisi;

  /**
   * 获取UT设备标识并缓存
   */
  public static String getUtImeisi() {
    // Queried while the cache is null or empty; a null result leaves the cache unset, so the
    // method returns null and queries again on the next call.
    if (TextUtils.isEmpty(sDefaultImeisi)) {
      String imsi = DeviceUtil.getImsiByUTDevice(SourcingBase.getInstance()
          .getApplicationContext());
      if (imsi != null) {
        sDefaultImeisi = imsi;
      }
    }
    return sDefaultImeisi;
  }

  public static String getUtSessionId() {
    String alibabaSessionId;
    try {
      // A thrown exception gives "unknown", while a null or empty id gives ""; for example, an
      // empty id returns "", not "unknown".
      alibabaSessionId = DeviceUtil.getTbsUtSid();
    } catch (Exception e) {
      alibabaSessionId = "unknown";
    }
    if (TextUtils.isEmpty(alibabaSessionId)) {
      alibabaSessionId = "";
    }
    return alibabaSessionId;
  }

  public static String getUtStep() {
    BusinessTrackInterface track = BusinessTrackInterface.getInstance();
    // Returns "" when no tracking instance exists, otherwise the step number as text, such as "3".
    return track != null ? String.valueOf(track.getStep()) : "";
  }
}
