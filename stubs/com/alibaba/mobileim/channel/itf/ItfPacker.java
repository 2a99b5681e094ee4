// Stand-in for the OpenIM (mobileim) SDK: ItfPacker, written from what the program's callers use.
package com.alibaba.mobileim.channel.itf;

public interface ItfPacker {
    default byte[] packData() { return null; }
    default int unpackData(byte[] arg0) { return 0; }
}
