/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.kernel.basic): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.themis.kernel.basic;

public class TMSLogger {
    public static void e(String p0, String p1, Throwable p2) {
    }

    public static void w(String p0, String p1) {
    }
}
