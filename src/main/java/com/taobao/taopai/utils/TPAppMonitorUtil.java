/*
 * Reports a failed video import with three text values.
 */
package com.taobao.taopai.utils;

public class TPAppMonitorUtil {
    public static void commitVideoImprotFail(String p0, String p1, String p2) {
    }
}
