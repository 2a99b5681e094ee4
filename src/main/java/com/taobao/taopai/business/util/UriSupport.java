package com.taobao.taopai.business.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads typed query parameters of a taopai page URL. A parameter that is missing, empty or does not
 * parse gives the caller's default.
 */
public class UriSupport {
    public static int parseInt(Uri uri, String key, int defaultValue) {
        return parseInt(uri, key, 10, defaultValue);
    }

    /** The value read in the given radix, e.g. "101" in radix 2 is 5. */
    public static int parseInt(Uri uri, String key, int radix, int defaultValue) {
        String value = uri.getQueryParameter(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim(), radix);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean parseBool(Uri uri, String key) {
        return parseBool(uri, key, false);
    }

    /** "1" and "true" are true, "0" and "false" are false (in any case). */
    public static boolean parseBool(Uri uri, String key, boolean defaultValue) {
        String value = uri.getQueryParameter(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        value = value.trim();
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    public static boolean parseBool2(Uri uri, String key, boolean defaultValue) {
        return parseBool(uri, key, defaultValue);
    }

    /** The comma-separated values of the parameter, or null when it is missing or empty. */
    public static String[] parseTextArray(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value.split(",");
    }

    /** Every query parameter by name, with its first value. */
    public static Map<String, String> getParameters(Uri uri) {
        Map<String, String> parameters = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            parameters.put(name, uri.getQueryParameter(name));
        }
        return parameters;
    }
}
