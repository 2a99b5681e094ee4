/*
 * Plain mutable holder of public String fields about the app, device and network, with no checks.
 */
package com.alibaba.tcms.track;

public class SdkBaseInfo {
    public String access;
    public String accessSubtype;
    public String appKey;
    public String appName;
    public String appVersion;
    public String carrier;
    public String deviceId;
    public String ip;
    public String ttid;
}
