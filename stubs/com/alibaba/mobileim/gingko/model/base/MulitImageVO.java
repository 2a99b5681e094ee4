// Stand-in for the OpenIM (mobileim) SDK: MulitImageVO, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.base;

public class MulitImageVO {
}
