/*
 * Converts a string into a map, but both methods return null for every input, so callers must
 * check for null.
 */
package com.taobao.alilive.aliliveframework.utils;

import java.util.Map;

public class JsonUtils {
    public static Map<String,String> convertToMap(String p0) {
        return null;
    }

    public static Map jsonToMap(String p0) {
        return null;
    }
}
