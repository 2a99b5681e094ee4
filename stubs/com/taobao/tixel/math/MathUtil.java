/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.math): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.math;

public class MathUtil {
    public static int align2(int p0, int p1) {
        return 0;
    }
}
