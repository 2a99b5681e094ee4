/*
 * Decides whether the app counts as running in the background. It answers false only when the
 * app's own process is listed with foreground importance. A locked keyguard, any thrown error and
 * a missing process entry all count as background.
 */
package com.alibaba.icbu.app.seller.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import com.alibaba.icbu.alisupplier.config.AppContext;

import java.util.List;

public class SystemUtil {
    /**
     * 判断app是否处在后台运行
     *
     * @return
     */
    public static boolean isAppBackRun() {
        try {
            KeyguardManager km = (KeyguardManager) AppContext.getInstance().getContext().getSystemService(Context.KEYGUARD_SERVICE);
            // A locked or restricted-input screen counts as background even when the app's process
            // is in front.
            if (km.inKeyguardRestrictedInputMode()) {
                Logger.v("isAppBackRun", "keyguard locked");
                return true;
            }

            ActivityManager activityManager = (ActivityManager) AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // Only the entry whose process name equals the package name decides the
                    // result; processes with other names are skipped.
                    if (AppContext.getInstance().getContext().getPackageName().equals(appProcess.processName)) {
                        return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
        } catch (Exception e) {
            return true;
        } catch (Throwable e) {
            return true;
        }
        // This line is reached when the process list is null or has no matching entry, and both
        // cases count as background.
        return true;
    }
}
