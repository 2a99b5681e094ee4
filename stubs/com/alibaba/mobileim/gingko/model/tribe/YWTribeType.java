// Stand-in for the OpenIM (mobileim) SDK: YWTribeType, the kinds of tribe; type is the number the
// tribe screens pass on in their intents.
package com.alibaba.mobileim.gingko.model.tribe;

public enum YWTribeType {
    CHATTING_TRIBE(0), CHATTING_GROUP(1), CHATTING_WORK(2);

    public final int type;

    YWTribeType(int type) {
        this.type = type;
    }
}
