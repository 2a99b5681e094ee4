/*
 * Stand-in for the network detection SDK (com.aidc.netdetect): its settings.
 */
package com.aidc.netdetect;

public class NetDetectConfig {
    public String amdcDomain;
    public String appKey;
    public String appVersion;
    public boolean enableTnetDetect;
}
