package com.taobao.alilive.aliliveframework.utils;

public class JsonUtils {
    public static Object convertToMap(String p0) {
        return null;
    }

    public static Object jsonToMap(String p0) {
        return null;
    }
}
