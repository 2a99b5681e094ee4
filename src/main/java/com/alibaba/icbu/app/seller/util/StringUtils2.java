package com.alibaba.icbu.app.seller.util;

/**
 * String checks used by the seller pages.
 */
public class StringUtils2 {

    private StringUtils2() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** True for null, "" or a string of whitespace only. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** True when the value is masked: not empty and made of '*' characters only. */
    public static boolean isHidden(String str) {
        if (isBlank(str)) {
            return false;
        }
        String value = str.trim();
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) != '*') {
                return false;
            }
        }
        return true;
    }
}
