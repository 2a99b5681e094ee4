// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils;

public class DeviceNetSpeedUtil {
    public static final String DEFAULT_NET_SPEED = "default_net_speed";

    public static void getMaxDeviceNetSpeedInSchedule() {}
}
