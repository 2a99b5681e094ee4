package com.alibaba.mobileim.kit.weex;

public class FileUtil {
    public static String getDiskCacheDir(android.content.Context arg0, String arg1) { return null; }
    public static boolean isFileExists(String arg0) { return false; }
}
