// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.utils;

import android.content.Context;

public class StringUtil {
    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String arg0) {
        return arg0 == null || arg0.trim().isEmpty();
    }

    public static Object isAppInstalled(Context arg0, Object arg1) {
        return null;
    }
}
