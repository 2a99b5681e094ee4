// Stand-in for the message kit SDK: ChannelHelper, written from what the program's callers use.
package com.taobao.message.launcher.utils;

public class ChannelHelper {
    public static boolean getInstance() { return false; }
}
