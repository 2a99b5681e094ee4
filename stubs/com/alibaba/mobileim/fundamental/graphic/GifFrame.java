// Stand-in for the OpenIM (mobileim) SDK: GifFrame, written from what the program's callers use.
package com.alibaba.mobileim.fundamental.graphic;

public class GifFrame {
}
