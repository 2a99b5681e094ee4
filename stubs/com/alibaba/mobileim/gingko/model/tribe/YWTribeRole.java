// Stand-in for the OpenIM (mobileim) SDK: YWTribeRole, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribeRole {
    public static final String TRIBE_HOST = "TRIBE_HOST";
    public static final String TRIBE_MANAGER = "TRIBE_MANAGER";
}
