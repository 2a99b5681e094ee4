// Stand-in for the open anonymous device id (OAID) SDK: no OAID provider is on the device, so there
// is no id (null).
package com.alibaba.openid;

import android.content.Context;

public class OpenDeviceId {

    public static String getOAID(Context context) {
        return null;
    }
}
