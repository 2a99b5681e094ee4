package com.alibaba.mobileim.utility;

public class IMThumbnailUtils {
    public static Object generateBitmapOptionsSmartly(String arg0, int arg1, int arg2) { return null; }
    public static Object generateBitmapOptionsSmartly(byte[] arg0, int arg1, int arg2) { return null; }
    public static android.graphics.Bitmap getImageThumbnail(java.io.File arg0, int arg1, int arg2, String arg3, boolean arg4) { return null; }
    public static android.graphics.Bitmap getImageThumbnailFromAlbum(android.app.Activity arg0, android.net.Uri arg1, int arg2, int arg3, String arg4, int arg5) { return null; }
    public static String getType(byte[] arg0) { return null; }
}
