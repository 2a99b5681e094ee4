// Stand-in for the OpenIM (mobileim) SDK: GifModel, written from what the program's callers use.
package com.alibaba.mobileim.kit.gifseach.model;

public class GifModel {
    public String getGifThumb() { return null; }
    public int getIs_animated() { return 0; }
    public String getMain() { return null; }
}
