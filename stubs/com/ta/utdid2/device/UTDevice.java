// Stand-in for the device-id SDK: the device id kept on the device (see UTUtdid).
package com.ta.utdid2.device;

import android.content.Context;

public class UTDevice {

    public static String getUtdid(Context context) {
        return context == null ? null : UTUtdid.instance(context).getValue();
    }
}
