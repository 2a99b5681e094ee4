/*
 * Static helpers that show toasts through the SourcingBase application context and check network
 * state and API level. Every toast overload fills in defaults and funnels into the five-argument
 * showToast: centered gravity, zero offsets and a short duration unless the caller gives them.
 */
package com.alibaba.android.sourcingbase.utils;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.android.sourcingbase.SourcingBase;

public class AndTools {

    public static void showToast(int msgId) {
        // Resolving through the application context needs no Activity; an unknown id throws from
        // getString.
        String message = SourcingBase.getInstance().getApplicationContext().getResources().getString(msgId);
        showToast(message, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
    }

    public static void showToast(String str) {
        showToast(str, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
    }

    public static void showToast(String str, int gravity, int xOffset, int yOffset) {
        showToast(str, gravity, xOffset, yOffset, Toast.LENGTH_SHORT);
    }

    public static void showToast(String str, int duration) {
        showToast(str, Gravity.CENTER, 0, 0, duration);
    }

    public static void showToast(String str, int gravity, int xOffset, int yOffset, int duration) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(str)) {
            Toast toast = Toast.makeText(SourcingBase.getInstance().getApplicationContext(), str, duration);
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        }
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(android.content.Context context) {
        return context != null && com.alibaba.intl.android.network.util.NetworkUtil.isNetworkConnected(context);
    }

    /**
     * E.g. isCompatibleApiLevel(31) is true on API 31 and above.
     */
    public static boolean isCompatibleApiLevel(int api) {
        return Build.VERSION.SDK_INT >= api;
    }
}
