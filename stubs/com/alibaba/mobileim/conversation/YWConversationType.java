// Stand-in for the OpenIM (mobileim) SDK: YWConversationType, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    ;
}
