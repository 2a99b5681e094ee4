package com.alibaba.mobileim.utility;

/**
 * Named bitmap cache: the Application form of findOrCreateCache returns null, getBitmap returns
 * null, and putBitmap stores nothing.
 */
public interface IMImageCache {
    static void findOrCreateCache(android.app.Activity arg0, String arg1) {}
    static com.alibaba.mobileim.utility.IMImageCache findOrCreateCache(android.app.Application arg0, String arg1) { return null; }
    default android.graphics.Bitmap getBitmap(String arg0) { return null; }
    default void putBitmap(String arg0, android.graphics.Bitmap arg1) {}
}
