/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.themis.utils;

public class TMSCommonUtils {
    public static String stringToMD5(String p0) {
        return null;
    }
}
