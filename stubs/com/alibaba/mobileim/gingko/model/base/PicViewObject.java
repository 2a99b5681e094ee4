// Stand-in for the OpenIM (mobileim) SDK: PicViewObject, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.base;

public class PicViewObject {
}
