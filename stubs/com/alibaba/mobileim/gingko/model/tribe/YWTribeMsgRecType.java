// Stand-in for the OpenIM (mobileim) SDK: YWTribeMsgRecType, written from what the program's callers use.
// How a tribe's messages are received; callers compare and store the int type.
package com.alibaba.mobileim.gingko.model.tribe;

public enum YWTribeMsgRecType {
    RECEIVE_AND_REMIND(1),
    ONLY_RECEIVE(2),
    NOT_RECEIVE(3);

    public final int type;

    YWTribeMsgRecType(int type) {
        this.type = type;
    }

}
