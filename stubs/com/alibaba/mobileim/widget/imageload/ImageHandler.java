// Stand-in for the OpenIM (mobileim) SDK: ImageHandler, written from what the program's callers use.
package com.alibaba.mobileim.widget.imageload;

public interface ImageHandler {
    default android.graphics.Bitmap getCacheBitmap(String arg0) { return null; }
    default android.graphics.Bitmap setCacheBitmap(String arg0, android.graphics.Bitmap arg1) { return null; }
}
