/*
 * Holds appendParam, which returns null whatever its three arguments are.
 */
package com.taobao.tao.amp.utils;

public class AmpUrlUtil {
    public static String appendParam(String arg0, String arg1, String arg2) { return null; }
}
