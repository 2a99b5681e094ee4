/*
 * Startup for the miniapp process. buildBootTasks leaves the builder it receives unused and calls
 * each task's run directly on the calling thread, one after another, so ordering comes purely from
 * statement order: first tasks, MTop, security, unified login, analytics, disk manager, Tlog, QAP,
 * IM common and container. It then registers a receiver for the AliSellerAccount action that acts
 * on account events carried in the event extra.
 */
package com.alibaba.icbu.app.boot.application;

import android.alibaba.support.receiver.DynamicReceiverUtil;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncher;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.app.boot.task.AsyncDiskManagerInitTask;
import com.alibaba.icbu.app.boot.task.AsyncFirstTask;
import com.alibaba.icbu.app.boot.task.AsyncInitContainerTask;
import com.alibaba.icbu.app.boot.task.AsyncInitImCommonTask;
import com.alibaba.icbu.app.boot.task.AsyncInitSecurityTask;
import com.alibaba.icbu.app.boot.task.AsyncInitUnifyLoginTask;
import com.alibaba.icbu.app.boot.task.AsyncQAP_Main;
import com.alibaba.icbu.app.boot.task.SyncFirstTask;
import com.alibaba.icbu.app.boot.task.SyncInitMTopTask;
import com.alibaba.icbu.app.boot.task.SyncInitUtAnalyticsTask;
import com.daldafen.launcher.apm.TlogInitTask;

/**
 * 小程序主进程Application
 */
public class MiniappApplication extends AbstractApplication {

    public MiniappApplication(Application application) {
        super(application);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void buildBootTasks(QnLauncher.Builder builder) {
        AsyncFirstTask asyncFirstTask = new AsyncFirstTask();
        // Tasks named async are also run inline here, because run is invoked directly instead of
        // through a launcher.
        asyncFirstTask.run();

        SyncFirstTask syncFirstTask = new SyncFirstTask();
        syncFirstTask.run();

        SyncInitMTopTask syncInitMTopTask = new SyncInitMTopTask();
        // These flags are set as in the main process, yet run is called right after, with no
        // launcher involved.
        syncInitMTopTask.setExecutePriority(-2);
        syncInitMTopTask.run();

        AsyncInitSecurityTask asyncInitSecurityTask = new AsyncInitSecurityTask();
        asyncInitSecurityTask.setReuseThread(true);
        asyncInitSecurityTask.run();

        AsyncInitUnifyLoginTask initUnifyLoginTask = new AsyncInitUnifyLoginTask();
        initUnifyLoginTask.run();

        SyncInitUtAnalyticsTask initTBSTask = new SyncInitUtAnalyticsTask();
        initTBSTask.run();

        AsyncDiskManagerInitTask initDiskManagerTask = new AsyncDiskManagerInitTask();
        initDiskManagerTask.run();

        TlogInitTask.initTlog();

        AsyncQAP_Main asyncQAP = new AsyncQAP_Main();
        asyncQAP.run();

        AsyncInitImCommonTask initImCommonTask = new AsyncInitImCommonTask();
        initImCommonTask.run();

        AsyncInitContainerTask initContainerTask = new AsyncInitContainerTask();
        initContainerTask.run();
        // The receiver is registered only after every init step above has returned.
        IntentFilter filter = new IntentFilter("AliSellerAccount");
        DynamicReceiverUtil.registerReceiver(application, new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The event extra selects the action; an intent without it is ignored.
                String eventType = intent.getStringExtra("event");
                if (eventType == null) {
                    return;
                }
                // Logout and exit both end the process with System.exit(0).
                if (eventType.equals("logout")) {
                    System.exit(0);
                    return;
                }
                // On switch, the foreground account is read and its long nick used to reset the
                // cached current account; nothing happens when there is no foreground account.
                if (eventType.equals("switch")) {
                    //切换账号
                    IAccount newAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
                    if (newAccount != null) {
                        CoreApiImpl.getInstance().getAccountBehalfImpl().resetCacheCurrentAccount(newAccount.getLongNick());
                    }
                }
                // On login, the foreground account's MTop session id is registered with
                // MtopWrapper together with the account, if one exists.
                if (eventType.equals("login")) {
                    //登录，注册会话信息
                    IAccount newAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
                    if (newAccount != null) {
                        MtopWrapper.registerSessionInfo(newAccount.getMtopSid(), newAccount);
                    }
                }
                if (eventType.equals("exit")) {
                    System.exit(0);
                }
            }

        }, filter, false);
    }
}
