/*
 * One static log call taking two strings; its body writes nothing.
 */
package com.alibaba.mobileim.channel.util;

public class LoginLogger {
    public static void log(String arg0, String arg1) {}
}
