package com.taobao.taopai.business.util;

public class DateUtil {
    public static Object now() {
        return null;
    }
}
