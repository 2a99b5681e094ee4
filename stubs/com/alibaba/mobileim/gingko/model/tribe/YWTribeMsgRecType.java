// Stand-in for the OpenIM (mobileim) SDK: YWTribeMsgRecType, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribeMsgRecType {
    public static final String NOT_RECEIVE = "NOT_RECEIVE";
    public static final String ONLY_RECEIVE = "ONLY_RECEIVE";
    public static final String RECEIVE_AND_REMIND = "RECEIVE_AND_REMIND";
}
