// Stand-in for the OpenIM (mobileim) SDK: IAmpTribeMessageCallback, written from what the program's callers use.
package com.alibaba.mobileim.tribe.conversation.amp;

public interface IAmpTribeMessageCallback {
}
