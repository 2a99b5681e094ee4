// Stand-in for the OpenIM (mobileim) SDK: CommonQueryCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public interface CommonQueryCallback {
}
