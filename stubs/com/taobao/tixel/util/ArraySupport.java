/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.util): array conversions for reports.
 */
package com.taobao.tixel.util;

import java.util.Set;

public class ArraySupport {
    public interface IntObjFunction<T, R> {
        R apply(int value, T arg);
    }

    public static int[] toIntArray(Set<Integer> set) {
        int[] result = new int[set.size()];
        int i = 0;
        for (Integer v : set) {
            result[i++] = v;
        }
        return result;
    }

    /** Fills out[i] with the function of in[i] and the argument. */
    public static <T, R> R[] toArray(int[] in, R[] out, IntObjFunction<T, R> function, T arg) {
        for (int i = 0; i < in.length && i < out.length; i++) {
            out[i] = function.apply(in[i], arg);
        }
        return out;
    }
}
