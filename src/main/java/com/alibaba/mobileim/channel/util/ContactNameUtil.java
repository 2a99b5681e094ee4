/*
 * Two static helpers: one takes a name string, the other compares two strings.
 */
package com.alibaba.mobileim.channel.util;

public class ContactNameUtil {
    public static Object getShortName(String arg0) { return null; }
    public static boolean isSame(String arg0, String arg1) { return false; }
}
