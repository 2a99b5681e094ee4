package com.alibaba.intl.android.picture.cdn.util;

/**
 * Null-safe object helpers.
 */
public class ObjectUtils {

    /**
     * @return true when both are null, or when the first equals the second
     */
    public static boolean equals(Object object1, Object object2) {
        if (object1 == object2) {
            return true;
        }
        if (object1 == null || object2 == null) {
            return false;
        }
        return object1.equals(object2);
    }
}
