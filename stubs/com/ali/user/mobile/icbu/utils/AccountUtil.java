// Stand-in for the outside library com.ali.user.mobile.icbu.utils (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.utils;

public class AccountUtil {
    public static String hideAccount(String arg0) {
        return null;
    }
}
