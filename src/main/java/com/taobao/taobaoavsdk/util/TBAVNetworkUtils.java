/*
 * getNetworkType ignores both arguments and returns null.
 */
package com.taobao.taobaoavsdk.util;

public class TBAVNetworkUtils {
    public static String getNetworkType(Object p0, Object p1) {
        return null;
    }
}
