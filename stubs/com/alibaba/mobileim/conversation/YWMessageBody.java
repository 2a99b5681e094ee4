// Stand-in for the OpenIM (mobileim) SDK: YWMessageBody, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWMessageBody {
}
