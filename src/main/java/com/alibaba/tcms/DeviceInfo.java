package com.alibaba.tcms;

/**
 * The device id that TCMS hands out, with its key.
 */
public class DeviceInfo {
    public String deviceSecrityKey;

    public String deviceId;
}
