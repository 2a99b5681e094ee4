// Stand-in for the OpenIM (mobileim) SDK: ImageHandler, written from what the program's callers use.
package com.alibaba.mobileim.widget.imageload;

public interface ImageHandler {
}
