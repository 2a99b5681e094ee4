/*
 * Registers an application-wide receiver for the "qn_logout" broadcast. On each broadcast it posts
 * a CleanUIEvent to MsgBus and then decides whether to kill the current process. The TCms process
 * exits only when the intent asks for it; every other process exits unconditionally.
 */
package com.daldafen.launcher.business.boot.task;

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
import com.taobao.codetrack.sdk.util.ReportUtil;

public class SyncInitProcessBroadcastTask extends QnLauncherSyncTask {
    static {
        ReportUtil.by(1076982743);
    }

    public SyncInitProcessBroadcastTask() {
        super("InitProcessBroadcastTask", 1);
    }

    @Override
    public void run() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The UI clean event is posted before any kill, so subscribers hear it even in a
                // process that is about to exit.
                MsgBus.postMsg(new CleanUIEvent());
                // In the TCms process the decision rests on the "is_exit" extra, which defaults to
                // false when it is absent.
                if (AppContext.getInstance().isTCmsProcess()) {
                    if (intent.getBooleanExtra("is_exit", false)) {
                        Utils.killSelf();
                    }
                } else {
                    // Every process other than TCms terminates on any "qn_logout", whatever its
                    // extras.
                    Utils.killSelf();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        // This action is the only one the filter matches.
        filter.addAction("qn_logout");
        try {
            // The receiver is registered as not exported (below API 33 through ContextCompat's
            // signature permission), so other apps cannot send it "qn_logout". Registration errors
            // are logged as warnings and not rethrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Registration uses the application context, so the receiver is tied to the
                // process rather than to any activity.
                AppContext.getInstance().getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ContextCompat.registerReceiver(AppContext.getInstance().getContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception e) {
            LogUtil.w(mName, e.getMessage(), e, new Object[0]);
        }
    }
}
