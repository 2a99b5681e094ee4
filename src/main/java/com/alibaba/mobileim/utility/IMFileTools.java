package com.alibaba.mobileim.utility;

public class IMFileTools {
    public static java.io.File createImageFile(String path) { return null; }
    public static android.graphics.Bitmap decodeBitmap(String path) { return decodeBitmap(path, null); }
    public static android.graphics.Bitmap decodeBitmap(byte[] data) { return decodeBitmap(data, null); }

    /** Decodes the image file at path with the given options; null when it can't be decoded. */
    public static android.graphics.Bitmap decodeBitmap(String path, android.graphics.BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }
        try {
            return android.graphics.BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Decodes encoded image bytes with the given options; null when they can't be decoded. */
    public static android.graphics.Bitmap decodeBitmap(byte[] data, android.graphics.BitmapFactory.Options options) {
        if (data == null) {
            return null;
        }
        try {
            return android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
    public static String getFileNameWithExtension(String path) { return null; }
    public static android.graphics.Bitmap readBitmap(String path) { return null; }
    public static Object writeBitmap(String arg0, String arg1, android.graphics.Bitmap arg2, String arg3) { return null; }
    public static void writeFile(Object arg0, String arg1, byte[] arg2) {}
}
