/*
 * Records power-on and power-off times in the XPushStatistics preferences and starts TCMSService
 * on boot actions and on any unrecognised action. Every intent is handed to WxImBootMonitor first,
 * ahead of the null check. When SysUtil.buyerApp() is true or the context is null, nothing
 * happens. Errors while handling an action are swallowed, so this broadcast cannot crash the
 * process.
 */
package com.alibaba.tcms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.tcms.service.TCMSService;
import com.alibaba.tcms.utils.TcmsTimeUtils;
import com.alibaba.tcms.utils.WxImBootMonitor;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;

public class TcmsCommonBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || SysUtil.buyerApp()) {
            return;
        }
        WxImBootMonitor.addAction(context, intent);

        if (intent != null) {
            try {
                String action = intent.getAction();
                // Shutdown and quick-boot power-off store PowerOffTime only. The three boot-like
                // actions store PowerOnTime and also start the service. Any other action starts
                // the service without writing a time.
                if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
                    applySharedPreferences(context, "PowerOffTime", TcmsTimeUtils.getServerTimeInSec());
                } else if ("android.intent.action.LOCKED_BOOT_COMPLETED".equals(action)) {
                    applySharedPreferences(context, "PowerOnTime", TcmsTimeUtils.getServerTimeInSec());
                    context.startService(new Intent(context, TCMSService.class));
                } else if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
                    applySharedPreferences(context, "PowerOnTime", TcmsTimeUtils.getServerTimeInSec());
                    context.startService(new Intent(context, TCMSService.class));
                } else if ("android.intent.action.MEDIA_CHECKING".equals(action)) {
                    applySharedPreferences(context, "PowerOnTime", TcmsTimeUtils.getServerTimeInSec());
                    context.startService(new Intent(context, TCMSService.class));
                } else if ("android.intent.action.QUICKBOOT_POWEROFF".equals(action)) {
                    applySharedPreferences(context, "PowerOffTime", TcmsTimeUtils.getServerTimeInSec());
                } else {
                    // Fallback for every other action, including ones this receiver was not
                    // written for.
                    context.startService(new Intent(context, TCMSService.class));
                }
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Stores one long value under the given key. apply updates the in-memory preferences at once
     * and writes to disk asynchronously, so the broadcast returns without waiting for the file.
     */
    private void applySharedPreferences(Context context, String key, long time) {
        SharedPreferences prefs = IMPrefsTools.getPreferences(context, "XPushStatistics");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, time);
        editor.apply();
    }
}
