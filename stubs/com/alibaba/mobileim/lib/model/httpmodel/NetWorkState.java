// Stand-in for the OpenIM (mobileim) SDK: NetWorkState, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.httpmodel;

public class NetWorkState {
}
