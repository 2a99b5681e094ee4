// Stand-in for the analytics SDK's device-id entry: the device id kept on the device (see
// com.ta.utdid2.device.UTUtdid).
package com.ut.device;

import android.content.Context;

import com.ta.utdid2.device.UTUtdid;

public class UTDevice {

    public static String getUtdid(Context context) {
        return context == null ? null : UTUtdid.instance(context).getValue();
    }
}
