/*
 * Greys out an Activity's whole window. The constructor builds one shared Paint whose colour
 * filter drops saturation to zero. applyFilter puts the window's decor view on a hardware layer
 * drawn with that Paint, and disableFilter keeps the hardware layer but drops the Paint. A single
 * instance is created lazily through the nested Holder class. A null activity, window or decor
 * view is ignored, and exceptions from setting the layer are printed rather than thrown.
 */
package com.alibaba.icbu.app.seller.sorrow;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.view.Window;

/**
 * 用于对Activity setLayerType
 */
public class ColorFilterUtil {

    /**
     * Shared by every window the filter is applied to; it only gets its grey colour filter in the
     * constructor.
     */
    private final Paint mPaint = new Paint();

    private void applyFilterToView(View view) {
        if (view == null) {
            return;
        }
        try {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disableFilterToView(View view) {
        if (view == null) {
            return;
        }
        try {
            // Passing a null paint makes the layer draw in normal colour, but the view stays on a
            // hardware layer rather than returning to LAYER_TYPE_NONE.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private View getDecorView(Activity activity) {
        if (activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        return window.getDecorView();
    }

    public void applyFilter(Activity activity) {
        applyFilterToView(getDecorView(activity));
    }

    public void disableFilter(Activity activity) {
        disableFilterToView(getDecorView(activity));
    }

    private ColorFilterUtil() {
        // 设置去除饱和度
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps each pixel to its grey value.
        cm.setSaturation(0);
        // 将饱和度应用到画笔中
        mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    public static ColorFilterUtil getInstance() {
        return ColorFilterUtil.Holder.sInstance;
    }

    public static class Holder {
        /**
         * Built the first time getInstance touches Holder, under the JVM's class-initialisation
         * lock.
         */
        private static final ColorFilterUtil sInstance = new ColorFilterUtil();

        private Holder() {
        }
    }
}
