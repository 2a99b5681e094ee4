/*
 * Keeps app-wide static state (a new-user flag and the current home tab id) and decides whether a
 * Context is an Activity still usable for showing a dialog.
 */
package android.alibaba.support.util;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.app.Activity;
import android.content.Context;

public class AppUtil {

    public static boolean isNewUser;

    /**
     * Written by setHomeCurrentTabId and read by getHomeCurrentTab; it stays null until first set.
     */
    private static String sHomeCurrentTab;

    /**
     * 是否安全显示Dialog的Activity
     * 1) 传入Context对应的Activity必须处于活动状态。
     */
    public static boolean isActivitySafeForDialog(Context context) {
        // Any non-Activity context fails here, and so does null, because instanceof is false for
        // null.
        if (!(context instanceof Activity)) {
            return false;
        }

        Activity activity = (Activity) context;
        boolean isUnsafe;

        //当 context 有效时，判断activity是否被系统销毁
        if (context != null) {
            // A ParentBaseActivity is judged by its isDestroyed and isAttachedToWindow checks
            // instead of isFinishing.
            if (context instanceof ParentBaseActivity) {
                isUnsafe = ((ParentBaseActivity) context).isDestroyed() || !((ParentBaseActivity) context).isAttachedToWindow();
            } else {
                isUnsafe = activity.isDestroyed() || activity.isFinishing();
            }
        } else {
            isUnsafe = true;
        }

        return !isUnsafe;
    }

    public static String getHomeCurrentTab() {
        return sHomeCurrentTab;
    }

    public static void setHomeCurrentTabId(String tabId) {
        sHomeCurrentTab = tabId;
    }
}
