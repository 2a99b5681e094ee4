// Stand-in for the outside library com.alibaba.feedback.utils (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.utils;

import android.graphics.Bitmap;

public class FileUtil {
    public static void saveBitmap(Bitmap arg0, String arg1) {}
    public static String unwrapFile(String arg0) {
        return null;
    }
    public static Object wrapFile(String arg0) {
        return null;
    }
}
