// Written from the program's own callers: the members they use.
package com.taobao.taopassword.utils;

import android.content.Context;

public class TaoPasswordUtils {
    public static boolean isSelfPassword(Context context, String arg1) {
        return false;
    }
    public static boolean isSelfUrl(Context context, String arg1) {
        return false;
    }
}
