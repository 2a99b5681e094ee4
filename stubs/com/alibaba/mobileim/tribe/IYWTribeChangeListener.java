// Stand-in for the OpenIM (mobileim) SDK: IYWTribeChangeListener, written from what the program's callers use.
package com.alibaba.mobileim.tribe;

public interface IYWTribeChangeListener {
}
