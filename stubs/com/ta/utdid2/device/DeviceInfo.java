// Stand-in for the device-id SDK: builds the device record from the kept device id and, where the
// app may read them, the phone's IMEI and IMSI.
package com.ta.utdid2.device;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    public static Device getDevice(Context context) {
        if (context == null) {
            return null;
        }
        String imei = null;
        String imsi = null;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                imei = telephony.getImei();
                imsi = telephony.getSubscriberId();
            }
        } catch (RuntimeException e) {
            // no permission to read them: they stay unknown
        }
        return new Device(UTDevice.getUtdid(context), imei, imsi);
    }
}
