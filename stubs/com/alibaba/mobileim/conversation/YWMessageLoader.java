// Stand-in for the OpenIM (mobileim) SDK: YWMessageLoader, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWMessageLoader {
}
