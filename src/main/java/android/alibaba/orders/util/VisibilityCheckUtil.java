/*
 * Treats a view as visible when its top edge, taken from getLocationInWindow, lies below the top
 * of its window.
 */
package android.alibaba.orders.util;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

/**
 * <pre>
 *     desc   : utils : 可见性检测工具
 * </pre>
 */
public class VisibilityCheckUtil {

    public static final boolean isViewVisiableInScreen(final Activity context, final View currentView) {
        /*
         * 获取屏幕宽高
         */
        Point screenPoint = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(screenPoint);

        /*
         * 定义View可见性检测返回变量
         */
        boolean visiable = false;

        /*
         * 检测View是否可见
         */
        int[] currentLocation = new int[2];
        currentView.getLocationInWindow(currentLocation);

        // Only y is tested: y 120 gives true, y 0 or negative gives false.
        if(currentLocation[1] > 0){
            visiable = true;
        }
        return visiable;
    }
}
