/*
 * One static decode taking a string and an int argument, returning bytes.
 */
package com.alibaba.mobileim.channel.util;

public class Base64 {
    public static byte[] decode(String arg0, int arg1) { return null; }
}
