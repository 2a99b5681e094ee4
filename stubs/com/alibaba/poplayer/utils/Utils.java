/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.utils;

public class Utils {
    public static Object getRealPxByWidth(Object p0, int p1) {
        return null;
    }
}
