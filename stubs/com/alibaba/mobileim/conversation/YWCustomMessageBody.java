// Stand-in for the OpenIM (mobileim) SDK: YWCustomMessageBody, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWCustomMessageBody {
}
