/*
 * Registers, at launch, a receiver for the "qn_logout" broadcast that can end the whole process.
 */
package com.alibaba.icbu.app.boot.task;

import android.alibaba.support.receiver.DynamicReceiverUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;

public class AsyncInitProcessTask extends QnLauncherAsyncTask {

    public AsyncInitProcessTask() {
        super("InitProcessTask", 1);
    }

    @Override
    public void run() {
        BroadcastReceiver exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A logout broadcast without "is_exit" set to true is ignored. With it set, the
                // receiver first releases the service binding through Utils and then kills the
                // process.
                if (intent.getBooleanExtra("is_exit", false)) {
                    Utils.unbindService(context);
                    Utils.killSelf();
                }

            }
        };
        final IntentFilter filter = new IntentFilter();
        filter.addAction("qn_logout");
        DynamicReceiverUtil.registerReceiver(AppContext.getInstance().getContext(), exitReceiver, filter, false);
    }
}
