/*
 * Reacts to the device-idle broadcast on API 23 and later. When the app is not exempt from battery
 * optimizations, is in the foreground and the device has entered idle mode, it starts an
 * ACTION_MAIN intent with CATEGORY_HOME that is limited to the app's own package. Any failure
 * along the way is only logged, including finding no matching activity.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

public class DozeChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "DozeChangeReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        // isDeviceIdleMode and isIgnoringBatteryOptimizations exist only from API 23, so older
        // releases stop here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        LogUtil.d(TAG,"onReceiver -- "+intent.getAction());
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean idleMode = powerManager.isDeviceIdleMode();
            boolean whiteList = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
            // Each of the three checks returns early. Only a non-exempt app that is in the
            // foreground on an idle device reaches the launch below.
            if (whiteList){
                LogUtil.d(TAG,"onReceiver -- whiteList true");
                return;
            }
            boolean qnOnForeground = Utils.isQnOnForeground(AppContext.getInstance().getContext());
            if (!qnOnForeground) {
                LogUtil.d(TAG, "onReceiver -- not top ");
                return;
            }
            if (!idleMode) {
                LogUtil.d(TAG, "onReceiver -- not idle ");
                return;
            }
            LogUtil.d(TAG, "onReceiver -- switch to home ");
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.setPackage(AppContext.getInstance().getContext().getPackageName());
            // NEW_TASK is needed because the launch goes through the application context rather
            // than an activity.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mainIntent.addCategory(Intent.CATEGORY_HOME);
            AppContext.getInstance().getContext().startActivity(mainIntent);
        }catch (Exception e){
            LogUtil.e(TAG,e.getMessage());
        }
    }
}
