// Stand-in for the OpenIM (mobileim) SDK: IP2PMessageCallback, written from what the program's callers use.
package com.alibaba.mobileim.channel.event;

public interface IP2PMessageCallback {
}
