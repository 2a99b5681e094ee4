// Stand-in for the analytics SDK's string helper.
package com.alibaba.analytics.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
