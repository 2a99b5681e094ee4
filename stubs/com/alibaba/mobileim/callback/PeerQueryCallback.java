// Stand-in for the OpenIM (mobileim) SDK: PeerQueryCallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

public class PeerQueryCallback {
}
