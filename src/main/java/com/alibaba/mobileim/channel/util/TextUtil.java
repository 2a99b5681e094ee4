/*
 * One static method that takes a nick string and returns a string.
 */
package com.alibaba.mobileim.channel.util;

public class TextUtil {
    public static String normalizeNick(String arg0) { return null; }
}
