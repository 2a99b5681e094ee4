/*
 * Registers, at startup, a receiver for the "qn_logout" action that clears the UI and may end the
 * current process. On each broadcast it posts a CleanUIEvent on the message bus. The process then
 * kills itself, unless it is the TCms process and the intent lacks a true "is_exit" extra.
 * Registration failures are caught and logged, so startup goes on without the receiver.
 */
package com.alibaba.icbu.app.boot.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.CleanUIEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherSyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

public class SyncInitProcessBroadcastTask extends QnLauncherSyncTask {

    public SyncInitProcessBroadcastTask() {
        super("InitProcessBroadcastTask", 1);
    }

    @Override
    public void run() {
        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Posted in every process before the kill decision is made.
                MsgBus.postMsg(new CleanUIEvent());
                //只有退出时,才会杀css进程,
                if (AppContext.getInstance().isTCmsProcess()) {
                    // A missing extra defaults to false, so a plain logout broadcast leaves the
                    // TCms process running.
                    boolean isExit = intent.getBooleanExtra("is_exit", false);
                    if (isExit) {//css进程只有退出时,才kill css进程
                        Utils.killSelf();
                    }
                } else {//其他进程直接kill其他进程,css进程如果现在正在使用,不要kill进程
                    Utils.killSelf();
                }
            }
        };

        // Only broadcasts whose action equals "qn_logout" reach the receiver, so senders must use
        // exactly this string.
        IntentFilter filter = new IntentFilter();
        filter.addAction("qn_logout");
        try {
            // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts; below Android 13
            // ContextCompat enforces it with a signature permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AppContext.getInstance().getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ContextCompat.registerReceiver(AppContext.getInstance().getContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception e) {
            LogUtil.w(mName, e.getMessage(), e);
        }
    }
}
