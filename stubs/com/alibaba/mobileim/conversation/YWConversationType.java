// Stand-in for the OpenIM (mobileim) SDK: YWConversationType, written from what the program's callers use.
// Each kind has its own int value (its position here), which intents and callers pass around.
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    SHOP, P2P, Tribe, AMPTribe, HJTribe, Custom, unknow;

    public int getValue() { return ordinal(); }

    /** The kind with the given value; unknow for a value no kind has. */
    public static YWConversationType valueOf(int value) {
        for (YWConversationType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return unknow;
    }
}
