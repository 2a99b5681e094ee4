// Stand-in for the TCMS push-channel SDK: HeartbeatManager, written from what the program's callers use.
package com.alibaba.tcms.heart;

public class HeartbeatManager {
    public static com.alibaba.tcms.heart.HeartbeatManager featchInstance() { return null; }
    public Integer getHeartbeat(String arg0) { return null; }
    public static com.alibaba.tcms.heart.HeartbeatManager getInstance(Object arg0) { return null; }
    public void saveHeartbeatConfig(String arg0, int arg1) {}
}
