/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.common;

public class UnitedLog {
    public static void dp(String p0, String p1, String p2, String p3) {
    }

    public static void dp(String p0, String p1, String p2, String p3, Object p4) {
    }

    public static void d(String p0, String p1, String p2, int p3) {
    }

    public static void e(String p0, String p1, String p2) {
    }

    public static void d(String p0, String p1, int p2) {
    }

    public static void i(String p0, String p1) {
    }
}
