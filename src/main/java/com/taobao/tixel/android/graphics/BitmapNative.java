/*
 * Takes a bitmap, a pixel buffer and three ints, and its method does nothing with them.
 */
package com.taobao.tixel.android.graphics;

import android.graphics.Bitmap;
import java.nio.ByteBuffer;

public class BitmapNative {
    public static void copyPixelsFromBufferByLine(Bitmap bitmap, ByteBuffer byteBuffer, int p2, int p3, int p4) {
    }
}
