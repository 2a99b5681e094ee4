// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils;

public class DeviceNetSpeedUtil {
    public static final Integer DEFAULT_NET_SPEED = null;

    public static int getMaxDeviceNetSpeedInSchedule() {
        return 0;
    }
}
