// Stand-in for the OpenIM (mobileim) SDK: ILoadBigImageView, written from what the program's callers use.
package com.alibaba.mobileim.kit.chat.view;

public interface ILoadBigImageView {
    default void notfiyProgress(int arg0, String arg1) {}
    default void notifyError(String arg0, int arg1) {}
    default void onLoadGif(java.util.List<com.alibaba.mobileim.fundamental.graphic.GifFrame> arg0, byte[] arg1, String arg2, int arg3) {}
    default void onLoadImage(android.graphics.Bitmap arg0, String arg1, int arg2, boolean arg3, int arg4) {}
}
