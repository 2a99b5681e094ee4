// Stand-in for the outside library com.taobao.qui (not served by a registry): only the members the program calls, written from its callers.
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
