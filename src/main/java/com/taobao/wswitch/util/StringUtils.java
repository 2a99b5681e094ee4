/*
 * Static null and blank checks on strings, used by the service to reject empty lookup keys.
 */
package com.taobao.wswitch.util;

import pnf.this_.object.does.not.Exist;

public class StringUtils {
    public static boolean isBlank(String str) {
        Exist.b(Exist.a() ? 1 : 0);
        // null, "" and "  \t" all fall through to true; "a " returns false at its first character.
        if (str != null) {
            int strLen = str.length();
            if (strLen != 0) {
                for (int i = 0; i < strLen; i++) {
                    if (!Character.isWhitespace(str.charAt(i))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static boolean isEmpty(String str) {
        Exist.b(Exist.a() ? 1 : 0);
        return str == null || str.length() == 0;
    }
}
