// Stand-in for the device-id SDK's device record: the kept device id, and the IMEI and IMSI where
// the platform gives them to the app (null where it doesn't).
package com.ta.utdid2.device;

public class Device {

    private final String udid;
    private final String imei;
    private final String imsi;

    Device(String udid, String imei, String imsi) {
        this.udid = udid;
        this.imei = imei;
        this.imsi = imsi;
    }

    public String getUdid() {
        return udid;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }
}
