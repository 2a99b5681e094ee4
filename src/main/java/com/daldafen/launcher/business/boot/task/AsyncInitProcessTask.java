/*
 * Registers a non-exported receiver for "qn_logout" that ends the process when the broadcast asks
 * to exit: it releases the sync adapter, unbinds services and stops the RBAgent before
 * Utils.killSelf, so cleanup runs first.
 */
package com.daldafen.launcher.business.boot.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.alisupplier.bizbase.base.system.syncadapter.SyncAdapterHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.newrainbow.agent.RBAgent;

public class AsyncInitProcessTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(-762576515);
    }

    public AsyncInitProcessTask() {
        super("InitProcessTask", 1);

    }

    public void run() {
        BroadcastReceiver exitReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // A logout broadcast without is_exit, or with it false, is ignored and the process
                // keeps running.
                if (intent.getBooleanExtra("is_exit", false)) {
                    SyncAdapterHelper.release(AppContext.getInstance().getContext());
                    Utils.unbindService(context);
                    RBAgent.getInstance().stop();
                    Utils.killSelf();
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("qn_logout");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(AppContext.getInstance().getContext(), exitReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
