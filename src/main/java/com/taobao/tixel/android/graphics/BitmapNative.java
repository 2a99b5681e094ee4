package com.taobao.tixel.android.graphics;

import android.graphics.Bitmap;
import java.nio.ByteBuffer;

public class BitmapNative {
    public static void copyPixelsFromBufferByLine(Bitmap p0, ByteBuffer p1, int p2, int p3, int p4) {
    }
}
