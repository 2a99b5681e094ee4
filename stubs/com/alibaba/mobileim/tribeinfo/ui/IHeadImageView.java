// Stand-in for the OpenIM (mobileim) SDK: IHeadImageView, written from what the program's callers use.
package com.alibaba.mobileim.tribeinfo.ui;

public interface IHeadImageView {
    default void setImageBitmap(android.graphics.Bitmap arg0) {}
    default void setImagePath(String arg0) {}
    default Object setServerPath(Object arg0) { return null; }
}
