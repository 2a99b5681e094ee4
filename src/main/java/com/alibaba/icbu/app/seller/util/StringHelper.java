package com.alibaba.icbu.app.seller.util;

/**
 * String helpers: emptiness and joining.
 */
public class StringHelper {

    private StringHelper() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** The items' string forms separated by the separator; "" for null or none. */
    public static String join(Object[] items, String separator) {
        if (items == null || items.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items[i]);
        }
        return builder.toString();
    }
}
