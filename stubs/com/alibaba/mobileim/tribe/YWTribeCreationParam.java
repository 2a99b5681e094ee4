// Stand-in for the OpenIM (mobileim) SDK: YWTribeCreationParam, written from what the program's callers use.
package com.alibaba.mobileim.tribe;

public class YWTribeCreationParam {
}
