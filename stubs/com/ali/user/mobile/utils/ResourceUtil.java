// Stand-in for the outside library com.ali.user.mobile.utils (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.utils;

public class ResourceUtil {
    public static Object getDrawableId(String arg0) {
        return null;
    }
    public static String getStringById(String arg0) {
        return null;
    }
    public static Object getViewId(String arg0) {
        return null;
    }
}
