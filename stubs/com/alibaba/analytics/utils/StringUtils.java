// Stand-in for the analytics SDK's string helper.
package com.alibaba.analytics.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The string's Java hash code; 0 for null. */
    public static int hashCode(String text) {
        return text == null ? 0 : text.hashCode();
    }
}
