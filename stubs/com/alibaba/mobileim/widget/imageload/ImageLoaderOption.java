// Stand-in for the OpenIM (mobileim) SDK: ImageLoaderOption, written from what the program's callers use.
package com.alibaba.mobileim.widget.imageload;

public class ImageLoaderOption {

    public static class Builder {
        public Object setImageHandler(Object arg0) { return null; }
    }
}
