// Stand-in for the host app's density helper (com.taobao.msgnotification.util): dp to px at the screen's density.
package com.taobao.msgnotification.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
