package com.alibaba.icbu.cloudmeeting.inner.utils;

/**
 * Value conversions of the meeting pages.
 */
public class ConvertUtil {

    private ConvertUtil() {
    }

    /**
     * The integer the text holds (surrounding spaces ignored), or defaultValue when it is null or
     * no integer.
     */
    public static int string2int(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
