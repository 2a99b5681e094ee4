package com.alibaba.icbu.alisupplier.utils;

import java.lang.reflect.Array;

/**
 * Null-safe array helpers: emptiness, membership and copying a range.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean contains(Object[] array, Object value) {
        if (array == null) {
            return false;
        }
        for (Object item : array) {
            if (value == null ? item == null : value.equals(item)) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(int[] array, int value) {
        if (array == null) {
            return false;
        }
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies array[start, end) into a new array of the same component type; indexes outside the
     * array are clamped, and a null array gives null.
     */
    public static Object[] subarray(Object[] array, int start, int end) {
        if (array == null) {
            return null;
        }
        start = Math.max(start, 0);
        end = Math.min(end, array.length);
        int size = Math.max(end - start, 0);
        Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        if (size > 0) {
            System.arraycopy(array, start, result, 0, size);
        }
        return result;
    }
}
