// Written from the program's own callers: the members they use.
package com.taobao.qui;

import android.content.Context;

public class QUI {
    public static int dp2px(Context arg0, int arg1) {
        return 0;
    }
    public static int dp2px(Object arg0, float arg1) {
        return 0;
    }
    public static int getStatusBarHeight(Context arg0) {
        return 0;
    }
}
