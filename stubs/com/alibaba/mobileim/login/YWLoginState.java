// Stand-in for the OpenIM (mobileim) SDK: YWLoginState, the sign-in state of an IM account, with
// the number each state has (the numbers ImLoginState.valueOf reads).
package com.alibaba.mobileim.login;

public enum YWLoginState {
    idle(0), logining(2), success(3), fail(4), disconnect(5);

    private final int value;

    YWLoginState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The state with this number; idle for an unknown one. */
    public static YWLoginState valueOf(int value) {
        for (YWLoginState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return idle;
    }
}
