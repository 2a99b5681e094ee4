package com.taobao.daldafen.hint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

/**
 * Follows whether a wired headset is plugged in and tells the {@link HintManager}, so that hint
 * sounds know where they will be heard.
 */
public class HeadSetChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "HeadSetChangeReceiver";

    private static HeadSetChangeReceiver sReceiver;
    private static volatile boolean sHeadSetOn;

    /** Registers the receiver with the application; later calls do nothing. */
    public static synchronized void register() {
        if (sReceiver != null) {
            return;
        }
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        sReceiver = new HeadSetChangeReceiver();
        Intent sticky = context.registerReceiver(sReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        if (sticky != null) {
            sReceiver.onReceive(context, sticky);
        }
    }

    public static boolean isHeadSetOn() {
        return sHeadSetOn;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            sHeadSetOn = intent.getIntExtra("state", 0) == 1;
            HintManager.getInstance().setHeadSetStatus(sHeadSetOn);
            LogUtil.d(TAG, "headset " + (sHeadSetOn ? "plugged" : "unplugged"));
        }
    }
}
