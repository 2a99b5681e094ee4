package com.taobao.android.abilitykit.utils;

import com.alibaba.fastjson.JSONObject;

/** Reads values of a JSON object, with a default where the object or the key is missing. */
final class JsonUtil {
    private JsonUtil() {
    }

    static String getString(JSONObject object, String key, String defaultValue) {
        if (object == null || key == null) {
            return defaultValue;
        }
        Object value = object.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    static int getInt(JSONObject object, String key, int defaultValue) {
        if (object == null || key == null) {
            return defaultValue;
        }
        Object value = object.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException ignored) {
                // not a number: the default
            }
        }
        return defaultValue;
    }
}
