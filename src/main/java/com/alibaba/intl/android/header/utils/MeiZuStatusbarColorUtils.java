package com.alibaba.intl.android.header.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark or light status bar icons on Flyme builds: sets the Flyme window bit (through
 * {@link StatusBarUtils#setFlymeStatusBarLightMode}) and the platform's light-status-bar flag.
 */
public class MeiZuStatusbarColorUtils {

    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        StatusBarUtils.setFlymeStatusBarLightMode(activity.getWindow(), dark);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
