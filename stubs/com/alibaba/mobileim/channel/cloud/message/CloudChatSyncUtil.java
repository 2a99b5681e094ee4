// Stand-in for the OpenIM (mobileim) SDK: CloudChatSyncUtil, written from what the program's callers use.
package com.alibaba.mobileim.channel.cloud.message;

public class CloudChatSyncUtil {
    public static void initDomainCache(String arg0, String arg1) {}
    public static void initDomainCache(String arg0, String arg1, String arg2) {}
}
