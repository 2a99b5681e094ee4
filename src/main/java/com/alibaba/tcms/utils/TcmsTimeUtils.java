package com.alibaba.tcms.utils;

/**
 * Time as the push channel records it, in seconds. No server offset is known here, so it is the
 * device clock.
 */
public class TcmsTimeUtils {
    public static long getServerTimeInSec() {
        return System.currentTimeMillis() / 1000;
    }
}
