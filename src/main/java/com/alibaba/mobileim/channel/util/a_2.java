/*
 * One static method k that takes a string and returns Object.
 */
package com.alibaba.mobileim.channel.util;

public class a_2 {
    public static Object k(String arg0) { return null; }
}
