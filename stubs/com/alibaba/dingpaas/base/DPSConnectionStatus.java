// Stand-in for the DingPaaS AIM messaging SDK: DPSConnectionStatus, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSConnectionStatus {
    public static final String CS_AUTHED = "CS_AUTHED";
    public static final String CS_AUTHING = "CS_AUTHING";
    public static final String CS_CONNECTED = "CS_CONNECTED";
    public static final String CS_CONNECTING = "CS_CONNECTING";
    public static final String CS_UNCONNECTED = "CS_UNCONNECTED";
    public Object name() { return null; }
}
