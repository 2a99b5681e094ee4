package com.taobao.message.kit.util;

public class TextUtils {
    public static boolean isEmpty(String arg0) { return false; }
}
