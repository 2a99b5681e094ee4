// Stand-in for the OpenIM (mobileim) SDK: WxImLog, written from what the program's callers use.
package com.alibaba.mobileim.utils;

public class WxImLog {
}
