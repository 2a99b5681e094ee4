package com.alibaba.icbu.alisupplier.alivepush.live4anchor;

import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * View helpers of the anchor's live screen.
 */
public class ViewUtils {

    /**
     * Hides the navigation bar and lays the content out under it; a swipe brings it back for a
     * while.
     */
    public static void hideNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int dip2px(Context context, int dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
