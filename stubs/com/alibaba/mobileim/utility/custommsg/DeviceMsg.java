// Stand-in for the OpenIM (mobileim) SDK: DeviceMsg, written from what the program's callers use.
package com.alibaba.mobileim.utility.custommsg;

public class DeviceMsg {
}
