/*
 * Static hooks that activities call from their lifecycle methods to keep the shared activity stack
 * and the app-to-background timestamp up to date.
 */
package com.alibaba.icbu.app.seller.activity.base;

import android.app.Activity;
import android.os.SystemClock;

import com.alibaba.icbu.app.seller.activity.AppStart;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.util.ActivityStackManager;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.SystemUtil;

public class ActivityHelper {

    public static void onActivityCreate(Activity activity) {
        // AppStart is not registered with the stack manager.
        if (!(activity instanceof AppStart)) {
            ActivityStackManager.getInstance().addActivity(activity);
        }
        if (AppConfig.isDev()) {
            Logger.d(activity.getClass().getSimpleName(), "onCreate");
        }
    }

    public static void onActivityPause(Activity activity) {
        /**
         * 如果主界面退到后台,计入退到后台的时间
         */
        if (SystemUtil.isAppBackRun() && AppConfig.AppToBackgroundTime == Long.MAX_VALUE) {
            AppConfig.AppToBackgroundTime = SystemClock.uptimeMillis();
        }

    }

    public static void onActivityDestory(Activity activity) {
        ActivityStackManager.getInstance().finishActivity(activity);
    }

}
