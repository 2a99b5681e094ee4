// Stand-in for the statistics SDK's device record: the kept device id, and the IMEI and IMSI where
// the platform gives them to the app (null where it doesn't).
package com.taobao.statistic.core;

public class Device {

    private final com.ta.utdid2.device.Device device;

    Device(com.ta.utdid2.device.Device device) {
        this.device = device;
    }

    public String getUdid() {
        return device.getUdid();
    }

    public String getImei() {
        return device.getImei();
    }

    public String getImsi() {
        return device.getImsi();
    }
}
