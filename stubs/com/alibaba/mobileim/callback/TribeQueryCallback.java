// Stand-in for the OpenIM (mobileim) SDK: TribeQueryCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public class TribeQueryCallback {
}
