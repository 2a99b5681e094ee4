/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.jni): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.jni;

public class NativeSupport {
    public static long getAddress(int p0, int p1) {
        return 0L;
    }
}
