/*
 * isEMUI answers false on every device, with no check made.
 */
package com.alibaba.wxlib.util;

public class EMUICheckUtil {
    public static boolean isEMUI() { return false; }
}
