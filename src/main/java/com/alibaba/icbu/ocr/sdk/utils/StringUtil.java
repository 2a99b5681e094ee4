package com.alibaba.icbu.ocr.sdk.utils;

/**
 * Text checks of the card reader's helpers.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * True when the text holds at least one character that is not white space.
     */
    public static boolean isNotBlank(CharSequence str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * How many times sub occurs in str, counting occurrences that don't overlap; 0 when either is
     * empty.
     */
    public static int countMatches(String str, String sub) {
        if (str == null || sub == null || str.isEmpty() || sub.isEmpty()) {
            return 0;
        }
        int count = 0;
        int index = 0;
        while ((index = str.indexOf(sub, index)) != -1) {
            count++;
            index += sub.length();
        }
        return count;
    }
}
