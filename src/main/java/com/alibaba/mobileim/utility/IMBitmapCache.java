package com.alibaba.mobileim.utility;

/**
 * Bitmap cache interface whose static getInstance returns null. Its default get and default-head
 * methods return null, and save keeps nothing.
 */
public interface IMBitmapCache {
    static void clearCache() {}
    default android.graphics.Bitmap get(String arg0) { return null; }
    default android.graphics.Bitmap getDefaultHead(boolean arg0) { return null; }
    default Object getDefaultHeadImageResId() { return null; }
    static com.alibaba.mobileim.utility.IMBitmapCache getInstance(int arg0) { return null; }
    default void save(String arg0, android.graphics.Bitmap arg1) {}
}
