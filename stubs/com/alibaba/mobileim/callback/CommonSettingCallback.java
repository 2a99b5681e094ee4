// Stand-in for the OpenIM (mobileim) SDK: CommonSettingCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public interface CommonSettingCallback {
}
