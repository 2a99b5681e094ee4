// Stand-in for the OpenIM (mobileim) SDK: IImageLoader, written from what the program's callers use.
package com.alibaba.mobileim.fundamental.widget.image.load;

public interface IImageLoader {
}
