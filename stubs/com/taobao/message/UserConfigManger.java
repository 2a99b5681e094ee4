// Stand-in for the message kit SDK: UserConfigManger, written from what the program's callers use.
package com.taobao.message;

public class UserConfigManger {
    public static com.taobao.message.UserConfigManger getInstance(String arg0) { return null; }
    public Object setLinkMonitorProvider(com.taobao.message.kit.provider.linkmonitor.ILinkMonitorProvider arg0) { return null; }
}
