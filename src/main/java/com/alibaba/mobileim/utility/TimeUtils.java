package com.alibaba.mobileim.utility;

/**
 * Date check: isToday returns false for every timestamp.
 */
public class TimeUtils {
    public static boolean isToday(long arg0) { return false; }
}
