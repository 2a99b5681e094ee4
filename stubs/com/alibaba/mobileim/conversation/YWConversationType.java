// Stand-in for the OpenIM (mobileim) SDK: YWConversationType, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    SHOP, P2P, Tribe, AMPTribe, HJTribe, Custom, unknow;
    public int getValue() { return 0; }
}
