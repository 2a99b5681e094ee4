// Stand-in for the OpenIM (mobileim) SDK: CloudChatSyncUtil, written from what the program's callers use.
package com.alibaba.mobileim.channel.cloud.message;

public class CloudChatSyncUtil {
}
