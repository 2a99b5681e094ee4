// Stand-in for the OpenIM (mobileim) SDK: AllQueryCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public class AllQueryCallback {
}
