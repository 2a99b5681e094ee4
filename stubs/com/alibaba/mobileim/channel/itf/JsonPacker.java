// Stand-in for the OpenIM (mobileim) SDK: JsonPacker, written from what the program's callers use.
package com.alibaba.mobileim.channel.itf;

public interface JsonPacker {
    default String packData() { return null; }
    default int unpackData(String arg0) { return 0; }
}
