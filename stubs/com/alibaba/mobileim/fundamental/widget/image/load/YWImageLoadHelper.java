// Stand-in for the OpenIM (mobileim) SDK: YWImageLoadHelper, written from what the program's callers use.
package com.alibaba.mobileim.fundamental.widget.image.load;

public class YWImageLoadHelper {
}
