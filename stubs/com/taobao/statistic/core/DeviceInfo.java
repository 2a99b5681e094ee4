// Stand-in for the statistics SDK: the device record, from the device-id stand-in.
package com.taobao.statistic.core;

import android.content.Context;

public class DeviceInfo {

    public static Device getDevice(Context context) {
        com.ta.utdid2.device.Device device = com.ta.utdid2.device.DeviceInfo.getDevice(context);
        return device == null ? null : new Device(device);
    }
}
