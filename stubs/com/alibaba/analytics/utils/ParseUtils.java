// Stand-in for the analytics SDK's number parsing: 0 for text that is no integer.
package com.alibaba.analytics.utils;

public class ParseUtils {

    public static int parseInteger(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
