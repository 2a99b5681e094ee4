// Written from the program's own callers: the members they use.
package com.taobao.taopassword.utils;

import android.content.Context;

public class TBShareUtils {
    public static String get(Context arg0, String arg1) {
        return null;
    }
}
