// Stand-in for the outside library com.ali.user.mobile.utils (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.utils;

public class BundleUtil {
    public static void serialBundle(String arg0) {}
}
