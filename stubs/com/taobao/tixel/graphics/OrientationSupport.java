/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.graphics): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.graphics;

public class OrientationSupport {
    public static boolean shouldSwapWidthAndHeight(int p0) {
        return false;
    }
}
