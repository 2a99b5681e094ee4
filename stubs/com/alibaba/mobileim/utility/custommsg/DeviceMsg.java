// Stand-in for the OpenIM (mobileim) SDK: DeviceMsg, written from what the program's callers use.
package com.alibaba.mobileim.utility.custommsg;

public class DeviceMsg {
    public String getContent() { return null; }
    public int getFrom() { return 0; }
    public int getType() { return 0; }
}
