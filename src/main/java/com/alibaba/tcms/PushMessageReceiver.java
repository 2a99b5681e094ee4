/*
 * Handles notification broadcasts: a click on a notification brings the app up at its launcher
 * activity. onReceive maps the action string to a case number and passes clicks, with their
 * PushMessage extra, to onNotificationClicked. Removals are recognised but take no action, and any
 * error is swallowed.
 */
package com.alibaba.tcms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.tcms.notice.PushMessage;
import com.alibaba.wxlib.util.SysUtil;

public class PushMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                final String action = intent.getAction();
                // 65535 marks "no match". The hash codes only pick a candidate and equals confirms
                // it, so an unknown action sharing a hash still ends in default.
                char c = 65535;
                switch (action.hashCode()) {
                    case -955406801:
                        if (action.equals("com.alibaba.xpush.notification_click")) {
                            c = 0;
                            break;
                        }
                        break;
                    case 870263997:
                        if (action.equals("com.alibaba.xpush.notification_remove")) {
                            c = 1;
                            break;
                        }
                        break;
                }
                switch (c) {
                    case 0:
                        // 通知栏点击事件
                        PushMessage notice = (PushMessage) intent.getParcelableExtra("extra_message");
                        onNotificationClicked(context, notice);
                        break;
                    // Case 1, notification removal, lands here and does nothing.
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
        }
    }

    public void onNotificationClicked(Context context, PushMessage message) {
        // The message is not read; the launcher intent is built only from the application
        // context's package name.
        Context appContext = context.getApplicationContext();
        Intent homeIntent = SysUtil.getLauncherIntent(appContext, appContext.getPackageName());
        homeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed because a receiver's context is not an Activity.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(homeIntent);
    }
}
