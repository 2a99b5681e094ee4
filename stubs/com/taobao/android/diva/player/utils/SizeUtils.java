// Stand-in for the diva player's size helper (com.taobao.android.diva.player.utils, not served by a registry).
package com.taobao.android.diva.player.utils;

import android.content.Context;
import android.util.TypedValue;

public class SizeUtils {
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
