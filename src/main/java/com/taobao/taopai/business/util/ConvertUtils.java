package com.taobao.taopai.business.util;

public class ConvertUtils {
    public static Object makeTimeString(int p0) {
        return null;
    }
}
