/*
 * Bitmap helpers for capturing a view, cropping to a round or circle shape, grayscale conversion
 * and saving to the album. Each returns null, or false for saveImageToAlbum, without touching the
 * bitmap it is given, so a caller always gets null or false back.
 */
package com.alibaba.mobileim.utility;

public class IMImageUtils {
    public static android.graphics.Bitmap convertViewToBitmap(android.view.View arg0) { return null; }
    public static android.graphics.Bitmap getCircleBitmap(android.graphics.Bitmap arg0, int arg1, int arg2) { return null; }
    public static android.graphics.Bitmap getRoundBitmap(android.graphics.Bitmap arg0, int arg1) { return null; }
    public static android.graphics.Bitmap getRoundBitmap(android.graphics.Bitmap arg0, int arg1, int arg2) { return null; }
    public static boolean saveImageToAlbum(com.alibaba.taobaotribe.ui.TbTribeQRCodeActivity arg0, String arg1, String arg2, android.graphics.Bitmap arg3) { return false; }
    public static android.graphics.Bitmap toGrayscale(android.graphics.Bitmap arg0) { return null; }
}
