// Stand-in for the OpenIM (mobileim) SDK: YWContactHeadLoadHelper, written from what the program's callers use.
package com.alibaba.mobileim.kit.contact;

public class YWContactHeadLoadHelper {
}
