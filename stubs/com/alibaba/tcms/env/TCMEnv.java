// Stand-in for the TCMS push-channel SDK: TCMEnv, written from what the program's callers use.
package com.alibaba.tcms.env;

public class TCMEnv {
    public String getAllotUrl() { return null; }
    public String getDefaultIp() { return null; }
    public String getIpList(android.content.Context arg0) { return null; }
    public void saveIpList(android.content.Context arg0, String arg1) {}
}
