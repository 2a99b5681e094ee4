package com.alibaba.mobileim.utility;

public interface IMFileTools {
    static java.io.File createImageFile(String arg0) { return null; }
    static android.graphics.Bitmap decodeBitmap(String arg0) { return null; }
    static android.graphics.Bitmap decodeBitmap(byte[] arg0) { return null; }
    static String getFileNameWithExtension(String arg0) { return null; }
    static android.graphics.Bitmap readBitmap(String arg0) { return null; }
    static Object writeBitmap(String arg0, String arg1, android.graphics.Bitmap arg2, String arg3) { return null; }
    static void writeFile(Object arg0, String arg1, byte[] arg2) {}
}
