/*
 * Net-URL check whose isNetUrl answers false for every input.
 */
package com.taobao.message.kit.util;

public class URLUtil {
    public static boolean isNetUrl(String arg0) { return false; }
}
