// Stand-in for the APM SDK's view helper: screen size and view sizes in pixels.
package com.taobao.monitor.impl.data;

import android.content.res.Resources;
import android.view.View;

public class ViewUtils {

    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static int getViewWidth(View view) {
        return view == null ? 0 : view.getWidth();
    }

    public static int getViewHeight(View view) {
        return view == null ? 0 : view.getHeight();
    }
}
