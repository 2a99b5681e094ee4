// Stand-in for the outside library com.alibaba.global.locale.util (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.global.locale.util;

public class LocaleUtil {
    public static String getDefaultCurrency() {
        return null;
    }
    public static String getSystemLanName() {
        return null;
    }
    public static String getSystemLocaleLang() {
        return null;
    }
    public static String getSystemLocaleRegion() {
        return null;
    }
    public static String getSystemTimeZone() {
        return null;
    }
}
