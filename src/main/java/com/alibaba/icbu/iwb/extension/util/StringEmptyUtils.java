package com.alibaba.icbu.iwb.extension.util;

/**
 * Null-safe string checks.
 */
public final class StringEmptyUtils {

    private StringEmptyUtils() {
    }

    /**
     * True for null, empty, or only white space.
     */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when both are null or both hold the same characters.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.toString().contentEquals(b);
    }
}
