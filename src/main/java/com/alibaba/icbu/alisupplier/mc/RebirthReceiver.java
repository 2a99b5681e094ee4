package com.alibaba.icbu.alisupplier.mc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.utils.LogUtil;

/**
 * Brings the program back after its process was killed: any broadcast it receives starts the
 * launcher activity again. It is enabled at start-up and disabled at log-out, so a user who
 * logged out is not brought back.
 */
public class RebirthReceiver extends BroadcastReceiver {
    private static final String sTAG = "RebirthReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.w(sTAG, "rebirth by " + (intent == null ? null : intent.getAction()));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(launch);
        } catch (RuntimeException e) {
            LogUtil.e(sTAG, "start launcher failed", e);
        }
    }
}
