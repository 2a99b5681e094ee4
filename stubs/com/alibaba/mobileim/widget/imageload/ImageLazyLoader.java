// Stand-in for the OpenIM (mobileim) SDK: ImageLazyLoader, written from what the program's callers use.
package com.alibaba.mobileim.widget.imageload;

public class ImageLazyLoader {
    public ImageLazyLoader() {}
    public ImageLazyLoader(android.content.Context arg0, Object arg1) {}
    public void flushRequests() {}
}
