// Stand-in for the outside library com.taobao.taopassword.utils (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.taopassword.utils;

import android.content.Context;

public class TaoPasswordUtils {
    public static boolean isSelfPassword(Context arg0, String arg1) {
        return false;
    }
    public static boolean isSelfUrl(Context arg0, String arg1) {
        return false;
    }
}
