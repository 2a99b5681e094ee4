// Stand-in for fastjson's TypeUtils: the loose conversions of JSON values to Java values that
// JSONObject and JSONArray getters use (numbers from strings, booleans from 0/1, ...).
package com.alibaba.fastjson.util;

import com.alibaba.fastjson.GsonBinding;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class TypeUtils {

    public static String castToString(Object value) {
        return value == null ? null : value.toString();
    }

    public static Integer castToInt(Object value) {
        if (value == null || value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            String text = (String) value;
            if (isNullText(text)) {
                return null;
            }
            try {
                // Text with commas such as "1,000" fails to parse here and throws JSONException,
                // whereas fastjson's castToInt removes the commas first and gives 1000.
                return text.indexOf('.') >= 0 ? new BigDecimal(text).intValue() : Integer.parseInt(text);
            } catch (NumberFormatException e) {
                throw new JSONException("can not cast to int, value : " + text, e);
            }
        }
        throw new JSONException("can not cast to int, value : " + value);
    }

    public static Long castToLong(Object value) {
        if (value == null || value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof String) {
            String text = (String) value;
            if (isNullText(text)) {
                return null;
            }
            try {
                // Same as castToInt: "1,000" throws JSONException here, while fastjson strips the
                // commas before parsing the long.
                return text.indexOf('.') >= 0 ? new BigDecimal(text).longValue() : Long.parseLong(text);
            } catch (NumberFormatException e) {
                throw new JSONException("can not cast to long, value : " + text, e);
            }
        }
        throw new JSONException("can not cast to long, value : " + value);
    }

    public static Double castToDouble(Object value) {
        if (value == null || value instanceof Double) {
            return (Double) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1D : 0D;
        }
        if (value instanceof String) {
            String text = (String) value;
            if (isNullText(text)) {
                return null;
            }
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                throw new JSONException("can not cast to double, value : " + text, e);
            }
        }
        throw new JSONException("can not cast to double, value : " + value);
    }

    public static Float castToFloat(Object value) {
        Double number = value instanceof Float ? null : castToDouble(value);
        return value instanceof Float ? (Float) value : number == null ? null : number.floatValue();
    }

    public static Boolean castToBoolean(Object value) {
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        if (value instanceof String) {
            String text = (String) value;
            if (isNullText(text)) {
                return null;
            }
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return Boolean.FALSE;
            }
        }
        throw new JSONException("can not cast to boolean, value : " + value);
    }

    /** Converts a JSON value to the given type; a string is parsed first when a bean is asked for. */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type == String.class) {
            return (T) castToString(value);
        }
        if (type == Integer.class || type == int.class) {
            return (T) castToInt(value);
        }
        if (type == Long.class || type == long.class) {
            return (T) castToLong(value);
        }
        if (type == Boolean.class || type == boolean.class) {
            return (T) castToBoolean(value);
        }
        if (type == Double.class || type == double.class) {
            return (T) castToDouble(value);
        }
        if (type == Float.class || type == float.class) {
            return (T) castToFloat(value);
        }
        if (value instanceof String && !(type instanceof Class && ((Class<?>) type).isEnum())) {
            String text = (String) value;
            if (text.isEmpty()) {
                return null;
            }
            value = JSON.parse(text);
        }
        return GsonBinding.bindTree(value, type, true);
    }

    private static boolean isNullText(String text) {
        return text.isEmpty() || "null".equals(text) || "NULL".equals(text);
    }
}
