// Stand-in for the OpenIM (mobileim) SDK: CommonLogManager, written from what the program's callers use.
package com.alibaba.mobileim.channel.log;

public class CommonLogManager {
    public static void commitLogDataToServer(Object arg0, int arg1, java.util.Map<String,Object> arg2, com.alibaba.mobileim.channel.event.IWxCallback arg3) {}
}
