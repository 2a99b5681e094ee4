/*
 * Both isNetworkAvailable overloads return false regardless of the argument passed.
 */
package com.alibaba.wxlib.util;

public class NetworkUtil {
    public static boolean isNetworkAvailable(android.app.Activity arg0) { return false; }
    public static boolean isNetworkAvailable(com.alibaba.tcms.service.TCMSService arg0) { return false; }
}
