// Stand-in for the OpenIM (mobileim) SDK: DeviceMsgPProcesser, written from what the program's callers use.
package com.alibaba.mobileim.utility.custommsg;

public class DeviceMsgPProcesser {
    public static boolean isDaldafenDeviceMsg(com.alibaba.mobileim.conversation.YWMessage arg0) { return false; }
    public static boolean isDaldafenDeviceMsg(com.alibaba.mobileim.lib.model.message.Message arg0) { return false; }
    public static com.alibaba.mobileim.utility.custommsg.DeviceMsg unpackDeviceMessage(com.alibaba.mobileim.conversation.YWMessage arg0) throws org.json.JSONException { return null; }
}
