/*
 * Parses a string to a long, returning the default for null, empty or unparsable input such as
 * "12a" or a number beyond the long range.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.utils;

import android.text.TextUtils;

public class ConvertUtils {
    public static long string2Long(String str, long defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        } else {
            try {
                defaultValue = Long.parseLong(str);
            } catch (Exception unused) {

            }
            return defaultValue;
        }
    }
}
