// Stand-in for the OpenIM (mobileim) SDK: DeviceMsgKProcesser, written from what the program's callers use.
package com.alibaba.mobileim.utility.custommsg;

public class DeviceMsgKProcesser {
    public static Object createDeviceImageMessage(com.alibaba.mobileim.utility.custommsg.DeviceMsg arg0, com.alibaba.mobileim.lib.model.message.Message arg1) { return null; }
}
