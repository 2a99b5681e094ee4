package com.taobao.taopai.utils;

import com.alibaba.fastjson.JSONObject;

/** Reads values of JSON objects with a default. */
public class MapUtils {
    /** The value of the key as text; the default when the object or the value is missing. */
    public static String getString(JSONObject object, String key, String defaultValue) {
        if (object == null || key == null) {
            return defaultValue;
        }
        Object value = object.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }
}
