// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.utils;

import android.app.Application;
import android.content.Context;

public class SharedPreferencesUtil {
    public static Boolean getData(Application arg0, String arg1, boolean arg2) {
        return null;
    }
    public static String getData(Context arg0, String arg1, String arg2) {
        return null;
    }
    public static void saveData(Application arg0, String arg1, boolean arg2) {}
}
