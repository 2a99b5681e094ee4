package com.alibaba.tcms;

public class DeviceInfo extends String {
    public String deviceId;
    public Object deviceSecrityKey;
    public Object length() { return null; }
    public Object substring(int arg0, int arg1) { return null; }
}
