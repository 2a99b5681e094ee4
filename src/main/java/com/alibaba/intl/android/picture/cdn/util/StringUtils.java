package com.alibaba.intl.android.picture.cdn.util;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Joins the items' string forms with the separator; a null item counts as empty, a null
     * collection gives null.
     */
    public static String join(Iterable<?> items, char separator) {
        if (items == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                builder.append(separator);
            }
            if (item != null) {
                builder.append(item);
            }
            first = false;
        }
        return builder.toString();
    }
}
