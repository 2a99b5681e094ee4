/*
 * Returns the default display's size in pixels, picking whichever Display call the running
 * platform level supports.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.cropper;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.taobao.codetrack.sdk.util.ReportUtil;

class Utils {
    static {
        ReportUtil.by(820338204);
    }

    public static Point getScreenSize(Context mContext) {
        // HONEYCOMB_MR2 is the first level with Display.getSize. Older levels use the
        // deprecated getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            return getGetScreenSizeMR2(mContext);
        } else {
            return getGetScreenSize(mContext);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static Point getGetScreenSizeMR2(Context mContext) {
        // Fills a new Point through Display.getSize on the default display of the window service.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Fallback for older levels that reads the width and height with separate calls and wraps them
     * in a new Point.
     */
    private static Point getGetScreenSize(Context mContext){
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return new Point(display.getWidth(),display.getHeight());
    }
}
