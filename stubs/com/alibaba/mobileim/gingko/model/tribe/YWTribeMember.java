// Stand-in for the OpenIM (mobileim) SDK: YWTribeMember, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribeMember {
}
