/*
 * apply takes an Editor but neither applies nor commits its edits.
 */
package com.alibaba.wxlib.util;

public class SharedPreferencesCompat {
    public static void apply(android.content.SharedPreferences.Editor arg0) {}
}
