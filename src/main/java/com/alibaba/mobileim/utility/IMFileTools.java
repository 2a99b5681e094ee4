package com.alibaba.mobileim.utility;

public class IMFileTools {
    public static java.io.File createImageFile(String arg0) { return null; }
    public static android.graphics.Bitmap decodeBitmap(String arg0) { return null; }
    public static android.graphics.Bitmap decodeBitmap(byte[] arg0) { return null; }
    public static String getFileNameWithExtension(String arg0) { return null; }
    public static android.graphics.Bitmap readBitmap(String arg0) { return null; }
    public static Object writeBitmap(String arg0, String arg1, android.graphics.Bitmap arg2, String arg3) { return null; }
    public static void writeFile(Object arg0, String arg1, byte[] arg2) {}
}
