// Stand-in for the OpenIM (mobileim) SDK: TribeInfoUtils, written from what the program's callers use.
package com.alibaba.mobileim.tribeinfo;

public class TribeInfoUtils {
}
