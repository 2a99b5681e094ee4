/*
 * Map string lookup whose getString returns null for every key.
 */
package com.taobao.message.kit.util;

public class ValueUtil {
    public static String getString(java.util.Map<String,Object> arg0, String arg1) { return null; }
}
