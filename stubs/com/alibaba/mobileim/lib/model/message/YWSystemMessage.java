// Stand-in for the OpenIM (mobileim) SDK: YWSystemMessage, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.message;

public class YWSystemMessage {
}
