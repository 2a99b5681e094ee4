/*
 * Screen helpers for the video edit views: dp-to-pixel conversion through DensityUtil, and the
 * display's width in pixels.
 */
package android.alibaba.support.videoedit.utils;

import android.alibaba.support.util.DensityUtil;
import android.content.Context;

public class UIUtils {

    public static int dp2Px(Context context, int dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
