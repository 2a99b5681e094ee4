package android.alibaba.ocr.ui.api.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen measures for choosing the camera preview size.
 */
public class CameraHelper {

    /**
     * The screen size in pixels, x the width and y the height.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
