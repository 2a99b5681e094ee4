package com.taobao.wireless.amp.im.api.util;

public class StringUtil {
    public static int indexOf(String arg0, String arg1) { return 0; }
    public static boolean isBlank(String arg0) { return false; }
    public static boolean isNotBlank(String arg0) { return false; }
    public static boolean isNotEmpty(String arg0) { return false; }
    public static boolean isNumeric(String arg0) { return false; }
    public static String substring(String arg0, int arg1, int arg2) { return null; }
    public static String uncapitalize(String arg0) { return null; }
}
