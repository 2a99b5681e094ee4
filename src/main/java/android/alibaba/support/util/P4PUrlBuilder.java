/*
 * Appends the app's default request parameters and four tracking parameters (session id, device
 * ids, step and network type) to a URL as query pairs, and adds the '?' when the URL has none.
 */
package android.alibaba.support.util;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.extras.DefaultParamsUtil;
import com.ta.utdid2.device.Device;
import com.ta.utdid2.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class P4PUrlBuilder {

    public static String buildP4PUrl(String originalUrl) {
        StringBuilder targetUrlSb = new StringBuilder(originalUrl);
        boolean isFirst = true;

        // public params
        Map<String, String> map = DefaultParamsUtil.getAppParams();
        if (targetUrlSb.toString().indexOf("?") < 0) {
            targetUrlSb.append("?");
            // mark the first one
            isFirst = false;
        }
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (isFirst) {
                    targetUrlSb.append("&");
                }
                String value = entry.getValue();
                if (value != null) {
                    // Default-parameter values are encoded one value at a time; their keys are
                    // appended as they are.
                    value = Uri.encode(value);
                }
                targetUrlSb.append(entry.getKey()).append("=").append(value);
                isFirst = true;
            }
        }

        // p4p params
        Map<String, String> otherParamsMap = new HashMap<String, String>();
        String step = String.valueOf(1);
        Application app = SourcingBase.getInstance().getApplicationContext();
        String netType = NetworkUtil.getNetworkType(app);

        Device device = DeviceInfo.getDevice(app);
        // Falls back to "unknown" when the device record or either id is missing; otherwise the
        // two ids are joined as imei_imsi.
        String imeiImsi = (device == null || device.getImei() == null || device.getImsi() == null) ? "unknown"
                : DeviceInfo.getDevice(app).getImei() + "_" + DeviceInfo.getDevice(app).getImsi();

        String utdid = DeviceUtil.getTbsUtSid();
        if (TextUtils.isEmpty(utdid)) {
            utdid = "unknown";
        }

        // All four tracking values are encoded here, so the loop below appends them without
        // further encoding; because the map is a HashMap, the four pairs can come out in any
        // order.
        imeiImsi = Uri.encode(imeiImsi);
        utdid = Uri.encode(utdid);
        step = Uri.encode(step);
        netType = Uri.encode(netType);

        otherParamsMap.put("utSessionId", utdid);
        otherParamsMap.put("utImeisi", imeiImsi);
        otherParamsMap.put("utStep", step);
        otherParamsMap.put("networkType", netType);

        for (Map.Entry<String, String> entry : otherParamsMap.entrySet()) {
            if (isFirst) {
                targetUrlSb.append("&");
            }
            targetUrlSb.append(entry.getKey()).append("=").append(entry.getValue());
            isFirst = true;
        }
        return targetUrlSb.toString();
    }
}
