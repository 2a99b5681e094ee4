/*
 * Reports whether a weakly held Activity is still reachable and is neither finishing nor
 * destroyed, without keeping it alive.
 */
package com.taobao.qianniu.icbu.im.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityRefs {

    public static boolean isAlive(WeakReference<? extends Activity> activityRef) {
        Activity cached = activityRef.get();
        if (cached != null && !cached.isFinishing()) {
            if (!cached.isDestroyed()) {
                return true;
            }
        }

        return false;
    }
}
