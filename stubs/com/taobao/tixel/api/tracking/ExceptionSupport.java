/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.tracking): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.tracking;

public class ExceptionSupport {
    public static Object toUnifiedErrorCode(Throwable p0) {
        return null;
    }

    public static Object getPlatformErrorCode(Throwable p0) {
        return null;
    }

    public static Object getMessage(Throwable p0) {
        return null;
    }
}
