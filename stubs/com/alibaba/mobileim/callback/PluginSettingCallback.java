// Stand-in for the OpenIM (mobileim) SDK: PluginSettingCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public interface PluginSettingCallback {
}
