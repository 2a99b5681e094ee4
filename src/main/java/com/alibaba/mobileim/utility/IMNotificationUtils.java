/*
 * Shows short toasts for IM screens through one shared instance. The public entry points feed
 * private overloads that drop the toast unless the context is an Application or an Activity that
 * is not finishing, then post it to the main looper, so callers on any thread can use it. The
 * resource-id path also limits one network-error string to one toast per 3 seconds, using a static
 * timestamp.
 */
package com.alibaba.mobileim.utility;

import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

public class IMNotificationUtils {
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static IMNotificationUtils sInstance = new IMNotificationUtils();

    /**
     * Wall-clock time in ms of the last network-error toast; 0 means none yet, which lets the
     * first one through.
     */
    private static long lastShowTime;
    public void showToast(final Context context,final String msg) {

        showToast(msg, context, Toast.LENGTH_SHORT);
        // Tracked even when the context check drops the toast.
        ImUtils.monitorUT("IMNotificationUtilsV95", new TrackMap("case", "showToast"));
    }

    /**
     * 监听是否显示Toast
     * @param tempMsg
     * @param context
     * @param tempDuration
     */
    private void showToast(final String tempMsg, final Context context, final int tempDuration) {

        //不在Application状态下，Activity或者fragment 已经finish的状态下不显示
        if (( context instanceof Activity && !((Activity)context).isFinishing()) || context instanceof Application) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, tempMsg, tempDuration).show();
                }
            });
        }
    }

    /**
     * 监听是否显示Toast
     * @param tempResId
     * @param context
     * @param tempDuration
     */
    private void showToast(final int tempResId, final Context context, final int tempDuration) {

        //不在Application状态下，Activity或者fragment 已经finish的状态下不显示
        if (( context instanceof Activity && !((Activity)context).isFinishing()) || context instanceof Application) {
            //网络错误提示连续提示时，两个间隔3秒之内不在提示新的Toast
            if(R.string .aliyw_common_net_null_setting == tempResId && lastShowTime != 0 && (System.currentTimeMillis() - lastShowTime) <= 3000) {
                // Example: shown at t=1000, a repeat at t=3500 is dropped (2500 ≤ 3000), while one
                // at t=4001 shows; dropped calls leave the timestamp unchanged.
                return;
            }

            if(R.string .aliyw_common_net_null_setting == tempResId) {
                lastShowTime = System.currentTimeMillis();
            }
            showToast(context.getResources().getString(tempResId), context, tempDuration);
        }
    }


    /**
     * Delegates to showToast(context, msg), so it is tracked the same way.
     */
    public void showToast(final String msg, final Context context) {
        showToast(context, msg);
    }

    public void showToast(final int resId,final Context context) {
        showToast(resId, context, Toast.LENGTH_SHORT);
        ImUtils.monitorUT("IMNotificationUtilsV95", new TrackMap("case", "showToast1"));
    }

    public static IMNotificationUtils getInstance() {
        return sInstance;
    }
}
