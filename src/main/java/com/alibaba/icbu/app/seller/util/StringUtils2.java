package com.alibaba.icbu.app.seller.util;

import com.alibaba.icbu.alisupplier.utils.StringUtils;

/**
 * String checks used by the seller pages; the common ones hand on to the program's StringUtils.
 */
public class StringUtils2 {

    private StringUtils2() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return StringUtils.isNotEmpty(str);
    }

    /** True for null, "" or a string of whitespace only. */
    public static boolean isBlank(String str) {
        return StringUtils.isBlank(str);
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
