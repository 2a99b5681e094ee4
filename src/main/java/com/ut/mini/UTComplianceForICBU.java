/*
 * Keeps empty or all-digit values and otherwise returns prefix: "12345" stays, while "abc" becomes
 * prefix.
 */
package com.ut.mini;

import android.text.TextUtils;

public class UTComplianceForICBU {
    public static String transferUserAccountUserNick(String data, String prefix) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        if (TextUtils.isDigitsOnly(data)) {
            return data;
        }
        return prefix;
    }
}
