package com.taobao.message.kit.util;

public class TextUtils {
    public static CharSequence isEmpty(String arg0) { return null; }
}
