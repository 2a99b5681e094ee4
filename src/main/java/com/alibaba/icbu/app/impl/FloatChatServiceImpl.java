/*
 * Opens the main activity when the floating chat entry is clicked. If no context is passed, it
 * uses the application context from SourcingBase instead.
 */
package com.alibaba.icbu.app.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.openatm.util.ImLog;
import com.taobao.daldafen.module.im.utils.FloatChatService;

public class FloatChatServiceImpl implements FloatChatService {

    @Override
    public void onFloatClick(Context context) {
        Context appContext = context;
        if (appContext == null) {
            appContext = SourcingBase.getInstance().getApplicationContext();
        }
        if (ImLog.debug()) {
            ImLog.d("FloatChatServiceImpl", "onFloatClick");
        }

        Intent intent = MainActivity.getMainActivityIntent(appContext, null);
        // An Application context has no activity task, so it needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity. Only Application instances get the flag here.
        if (appContext instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        appContext.startActivity(intent);
    }
}
