// Stand-in for the OpenIM (mobileim) SDK: PeerSettingCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public interface PeerSettingCallback {
}
