// Stand-in for the OpenIM (mobileim) SDK: ImageLazyLoader, written from what the program's callers use.
package com.alibaba.mobileim.widget.imageload;

public class ImageLazyLoader {
}
