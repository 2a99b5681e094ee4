/*
 * Keeps one shared copy of the display width, height, density and status bar height, filled by
 * initScreenInfo from a context, and converts between dp and px with rounding. Before
 * initScreenInfo runs, the sizes read 0, but conversions still work because density falls back to
 * the system display's density.
 */
package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Holds the display size and density, read once from a context, and converts between dp and px.
 */
public class ScreenSizeInfo {

    private static final ScreenSizeInfo sInstance = new ScreenSizeInfo();

    private int widthPixels;
    private int heightPixels;
    private float density;
    private int statusBarHeight;

    private ScreenSizeInfo() {
    }

    public static ScreenSizeInfo getInstance() {
        return sInstance;
    }

    public void initScreenInfo(Context context) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
        density = metrics.density;
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // When the platform has no status bar dimen, getIdentifier returns 0 and the height is set
        // to 0.
        statusBarHeight = resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    private float density() {
        if (density <= 0) {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        return density;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public int dip2px(float dip) {
        // Adding 0.5 and then truncating rounds to nearest for non-negative input: 10 dp at
        // density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dip * density() + 0.5f);
    }

    public int px2dip(float px) {
        return (int) (px / density() + 0.5f);
    }
}
