// Stand-in for the outside library com.taobao.android.diva.player.utils (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.diva.player.utils;

import android.content.Context;

public class SizeUtils {
    public static float dp2px(Context arg0, float arg1) {
        return 0f;
    }
}
