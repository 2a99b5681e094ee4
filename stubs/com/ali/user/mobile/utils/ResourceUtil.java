// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.utils;

public class ResourceUtil {
    public static int getDrawableId(String arg0) {
        return 0;
    }
    public static String getStringById(String arg0) {
        return null;
    }
    public static int getViewId(String arg0) {
        return 0;
    }
}
