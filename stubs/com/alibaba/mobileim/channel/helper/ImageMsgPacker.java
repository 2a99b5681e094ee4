// Stand-in for the OpenIM (mobileim) SDK: ImageMsgPacker, written from what the program's callers use.
package com.alibaba.mobileim.channel.helper;

public class ImageMsgPacker {
}
