// Stand-in for the OpenIM (mobileim) SDK: ImageMsgPacker, written from what the program's callers use.
package com.alibaba.mobileim.channel.helper;

public class ImageMsgPacker implements com.alibaba.mobileim.channel.service.IImageMsgPacker {
    public ImageMsgPacker() {}
    public ImageMsgPacker(Object arg0) {}
    public ImageMsgPacker(android.content.Context arg0) {}
    public android.graphics.Rect getPreImageSize(android.graphics.Rect arg0) { return null; }
}
