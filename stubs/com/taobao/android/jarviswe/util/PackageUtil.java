// Stand-in for the outside library com.taobao.android.jarviswe.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.jarviswe.util;

import android.content.Context;

public class PackageUtil {
    public static Object getAppName(Context arg0) {
        return null;
    }
    public static Object getVersionName(Context arg0) {
        return null;
    }
}
