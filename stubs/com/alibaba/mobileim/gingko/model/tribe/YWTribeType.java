// Stand-in for the OpenIM (mobileim) SDK: YWTribeType, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribeType {
    public static final String CHATTING_GROUP = "CHATTING_GROUP";
    public static final com.alibaba.mobileim.gingko.model.tribe.YWTribeType CHATTING_TRIBE = null;
    public static final String CHATTING_WORK = "CHATTING_WORK";
}
