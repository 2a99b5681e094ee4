package com.taobao.taopai.utils;

public class TPVideoUtil {
    public static boolean videoIsReadable(Object p0) {
        return false;
    }

    public static boolean renameVideoFile(String p0, String p1) {
        return false;
    }

    public static Object getVideoDuration(String p0) {
        return null;
    }
}
