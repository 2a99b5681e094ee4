// Written from the program's own callers: the members they use.
package com.taobao.qui;

import android.content.Context;

public class QUI {
    public static int dp2px(Context context, int arg1) {
        return 0;
    }
    public static int dp2px(Object arg0, float arg1) {
        return 0;
    }
    public static int getStatusBarHeight(Context context) {
        return 0;
    }

    /** Colours the status bar of the activity with the colour resource. */
    public static void setStatusBarColor(android.app.Activity activity, int colorRes) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(activity, colorRes));
        }
    }
}
