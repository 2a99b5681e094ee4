package com.alibaba.intl.android.network.util;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * String helpers of the network layer: empty or "null" texts from servers, e-mail checks and
 * texts named by a resource name that the server sends.
 */
public class StringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");

    /**
     * Null, empty, blank, or the text "null".
     */
    public static boolean isEmptyOrNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isEmailFormat(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    /**
     * The app's string resource of that name, else the default text.
     */
    public static String getStringByResourceName(Context context, String name, String defaultValue) {
        if (context == null || isEmptyOrNull(name)) {
            return defaultValue;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return defaultValue;
        }
        try {
            return context.getString(id);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
