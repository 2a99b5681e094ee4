// Stand-in for the OpenIM (mobileim) SDK: YWImageMessageBody, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWImageMessageBody {
}
