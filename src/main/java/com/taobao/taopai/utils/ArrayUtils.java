/*
 * Linear search over int arrays: indexOf returns the first matching position, and contains checks
 * that it is non-negative.
 */
package com.taobao.taopai.utils;

import androidx.annotation.NonNull;

public class ArrayUtils {
    public static int indexOf(@NonNull int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        // No match, including for an empty array.
        return -1;
    }

    public static boolean contains(@NonNull int[] array, int value) {
        return indexOf(array, value) >= 0;
    }
}
