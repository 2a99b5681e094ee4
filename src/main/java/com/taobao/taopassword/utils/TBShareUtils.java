// Written from the program's own callers: the members they use.
package com.taobao.taopassword.utils;

import android.content.Context;

public class TBShareUtils {
    public static String get(Context context, String arg1) {
        return null;
    }
}
