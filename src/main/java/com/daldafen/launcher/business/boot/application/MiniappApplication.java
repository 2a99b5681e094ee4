/*
 * Starts the miniapp process by calling each startup task's run method directly, in a fixed
 * sequence on the calling thread, instead of registering the tasks with the launcher builder,
 * which is left unused. After the tasks, it registers a non-exported receiver for the
 * AliSellerAccount action. The receiver ends the process on logout or exit and refreshes the
 * foreground account's cache on switch or its MTop session on login.
 */
package com.daldafen.launcher.business.boot.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncher;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.daldafen.launcher.apm.TlogInitTask;
import com.daldafen.launcher.business.boot.task.AsyncDiskManagerInitTask;
import com.daldafen.launcher.business.boot.task.AsyncFirstTask;
import com.daldafen.launcher.business.boot.task.AsyncInitContainerTask;
import com.daldafen.launcher.business.boot.task.AsyncInitImCommonTask;
import com.daldafen.launcher.business.boot.task.AsyncInitSecurityTask;
import com.daldafen.launcher.business.boot.task.AsyncInitUnifyLoginTask;
import com.daldafen.launcher.business.boot.task.AsyncQAP_Main;
import com.daldafen.launcher.business.boot.task.SyncFirstTask;
import com.daldafen.launcher.business.boot.task.SyncInitMTopTask;
import com.daldafen.launcher.business.boot.task.SyncInitUtAnalyticsTask;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class MiniappApplication extends AbstractApplication{
    static {
        ReportUtil.by(-515885350);
    }

    public MiniappApplication(Application application) {
        super(application);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void configureLauncher(QnLauncher.Builder launcherBuilder) {
        // Call order here stands in for the dependencies that the main process declares: the first
        // tasks, then MTop, security, unify login and UtAnalytics before the rest. The priority
        // and reuse-thread flags are still set on MTop and security even though run is called on
        // them directly.
        new AsyncFirstTask().run();
        new SyncFirstTask().run();
        SyncInitMTopTask syncInitMTopTask = new SyncInitMTopTask();
        syncInitMTopTask.setExecutePriority(-2);
        syncInitMTopTask.run();

        AsyncInitSecurityTask asyncInitSecurityTask = new AsyncInitSecurityTask();
        asyncInitSecurityTask.setReuseThread(true);
        asyncInitSecurityTask.run();

        new AsyncInitUnifyLoginTask().run();
        new SyncInitUtAnalyticsTask().run();

        new AsyncDiskManagerInitTask().run();

        // Tlog is initialized through TlogInitTask.initTlog rather than through the
        // AsyncInitTlogTask that the main process uses.
        TlogInitTask.initTlog();
        new  AsyncQAP_Main().run();
        new AsyncInitImCommonTask().run();

        new AsyncInitContainerTask().run();

        IntentFilter filter = new IntentFilter("AliSellerAccount");
        BroadcastReceiver accountReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                String event = intent.getStringExtra("event");
                // broadcasts without an event extra are ignored
                if (event == null) {
                    return;
                }
                // logout and exit both end the process with status 0. Event names are compared
                // exactly, and an unknown name matches no branch and has no effect.
                if (event.equals("logout")) {
                    System.exit(0);
                } else if (event.equals("switch")) {
                    // switch and login act only when a foreground account exists: switch resets
                    // the cached current account by its long nick, and login registers that
                    // account's MTop session id.
                    IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
                    if (null != account) {
                        CoreApiImpl.getInstance().getAccountBehalfImpl().resetCacheCurrentAccount(account.getLongNick());
                    }
                } else if (event.equals("login")) {
                    IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
                    if (null != account) {
                        MtopWrapper.registerSessionInfo(account.getMtopSid(), account);
                    }
                } else if (event.equals("exit")) {
                    System.exit(0);
                }
            }
        };
        // On API 33 and later, the platform overload taking RECEIVER_NOT_EXPORTED is called
        // directly; older versions go through ContextCompat with its not-exported flag, so the
        // receiver is registered as not exported on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.application.registerReceiver(accountReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this.application, accountReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }
}
