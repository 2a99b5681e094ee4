// Stand-in for the OpenIM (mobileim) SDK: JsonPacker, written from what the program's callers use.
package com.alibaba.mobileim.channel.itf;

public interface JsonPacker {
}
