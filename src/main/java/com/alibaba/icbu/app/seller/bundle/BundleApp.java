/*
 * Application-level singleton bundle that runs in several processes and branches on which one it
 * is in. onAppCreate installs login callbacks and a process-sync listener in every process. It
 * defers desktop tab registration in the main process, starts a startup task graph in the main and
 * message-center processes, and registers message-channel executors per process. The hint service
 * is registered eagerly, the other services on demand through lazyInit, and account switches are
 * passed on to the callbacks held by switchAccountManager.
 */
package com.alibaba.icbu.app.seller.bundle;

import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.icbu.alisupplier.api.desktop.DeskTopEvent;
import com.alibaba.icbu.alisupplier.api.desktop.IDesktopService;
import com.alibaba.icbu.alisupplier.api.desktop.OnDesktopEventListener;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.api.issue.IssuesReportService;
import com.alibaba.icbu.alisupplier.api.qtask.IQTaskService;
import com.alibaba.icbu.alisupplier.api.system.IHealthService;
import com.alibaba.icbu.alisupplier.api.system.IScanService;
import com.alibaba.icbu.alisupplier.api.system.IShareService;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncher;
import com.alibaba.icbu.alisupplier.boot.launcher.Task;
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchAccountCallback;
import com.alibaba.icbu.alisupplier.mc.MCChannelClientProxy;
import com.alibaba.icbu.alisupplier.mc.MCServerScheduler;
import com.alibaba.icbu.alisupplier.mc.executor.RBCallbackExecutor;
import com.alibaba.icbu.alisupplier.mc.executor.RBMCApiExecutor;
import com.alibaba.icbu.alisupplier.mc.executor.ServerSystemApiExecutor;
import com.alibaba.icbu.alisupplier.system.process.ProcessSyncManager;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.login.LoginResourceCallback;
import com.alibaba.icbu.app.seller.login.QnLoginCallback;
import com.alibaba.icbu.app.seller.login.QnSwitchAccountCallback;
import com.alibaba.icbu.app.seller.login.SwitchAccountManager;
import com.alibaba.icbu.app.seller.receiver.AppProcessSyncListener;
import com.alibaba.icbu.app.seller.task.AsyncInitConfigPushTask;
import com.alibaba.icbu.app.seller.task.AsyncInitHintTask;
import com.alibaba.icbu.app.seller.task.AsyncInitRemoteConfigTask;
import com.taobao.android.task.Coordinator;
import com.taobao.daldafen.biz.protocol.processor.ProtocolRegister;
import com.taobao.daldafen.controller.mine.IssuesReportController;
import com.taobao.daldafen.controller.qtask.QTaskService;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.desktop.server.DesktopServiceImpl;
import com.taobao.daldafen.h5.wvplugin.AmpWVPlugin;
import com.taobao.daldafen.hint.HintService;
import com.taobao.daldafen.ui.sharemsg.ShareService;
import com.taobao.qianniu.common.notification.HealthService;
import com.taobao.qianniu.mc.executor.MCBasicApiExecutor;
import com.taobao.qianniu.mc.executor.MCBasicCallbackExecutor;
import com.taobao.daldafen.module.login.api.LoginModule;
import com.taobao.daldafen.service.ScanService;

public class BundleApp extends AbsBundle {

    /**
     * Supplies the callbacks notified in onSwitchAccount; it is created once, together with the
     * singleton.
     */
    private SwitchAccountManager switchAccountManager = new SwitchAccountManager();

    /**
     * Built when the class loads; the private constructor keeps this the only instance.
     */
    private static BundleApp instance = new BundleApp();

    public static BundleApp getInstance() {
        return instance;
    }

    private BundleApp() {
    }

    @Override
    public String getName() {
        return "app";
    }

    @Override
    public void onAppCreate() {
        boolean isMainProcess = AppContext.getInstance().isMainProcess();
        boolean isMsgCenterProcess = AppContext.getInstance().isMessageCenterProcess();

        ProcessSyncManager.getInstance().registerSyncListener(new AppProcessSyncListener());
        LoginModule loginModule = LoginModule.getInstance();
        loginModule.setResourceCallback(new LoginResourceCallback());
        loginModule.setLoginCallback(new QnLoginCallback());
        loginModule.setSwitchAccountCallback(new QnSwitchAccountCallback());


        if (isMainProcess) {
            // Desktop tab registration is handed to the Coordinator instead of running inline in
            // onAppCreate; 30 is passed through as its second argument.
            Coordinator.execute(new Runnable() {
                @Override
                public void run() {
                    registerDeskTop();
                }
            }, 30);
        } else {
            AppContext.getInstance().isPluginProcess();
        }


        // Task graph: the hint task is always added, and only the main process chains config push
        // after it and remote config after that. The message-center process therefore runs just
        // the hint task.
        if (isMainProcess || isMsgCenterProcess) {
            QnLauncher.Builder builder = new QnLauncher.Builder();
            Task task0 = new AsyncInitHintTask();
            Task task1 = new AsyncInitConfigPushTask();
            // Only the two chained tasks are set to reuse a thread; the hint task keeps the
            // default.
            task1.setReuseThread(true);

            Task task2 = new AsyncInitRemoteConfigTask();
            task2.setReuseThread(true);

            builder.add(task0);
            if(isMainProcess){
                builder.addAfter(task1, task0);
                builder.addAfter(task2, task1);
            }
            QnLauncher launcher = builder.create();
            launcher.start(1);

            LoginModule.getInstance().setSwitchAccountCallback(new QnSwitchAccountCallback());
        }


        // The main process registers client-side executors on the channel proxy, and the
        // message-center process registers server-side ones on the scheduler. Because of the
        // else-if no process registers both sets, and any other process registers none.
        if (isMainProcess) {
            MCChannelClientProxy.getInstance().registerApiExecutor("ClientBasic", MCBasicCallbackExecutor.class);
            MCChannelClientProxy.getInstance().registerApiExecutor("RB_CB", RBCallbackExecutor.class);
        }else if(isMsgCenterProcess){
            MCServerScheduler.getInstance().registerApiExecutor("system", ServerSystemApiExecutor.class);
            MCServerScheduler.getInstance().registerApiExecutor("rb_mc", RBMCApiExecutor.class);
            MCServerScheduler.getInstance().registerApiExecutor("MCBasic", MCBasicApiExecutor.class);
        }
    }

    /**
     * Filled lazily by checkHintService and stays null until ServiceManager can supply an
     * implementation.
     */
    private IHintService hintService;

    /**
     * Repeats the lookup on every call while the cache is null, so a desktop event that arrives
     * before the service exists skips posting instead of failing.
     */
    private boolean checkHintService() {
        if (hintService == null) {
            hintService = ServiceManager.getInstance().getService(IHintService.class);
        }
        return hintService != null;
    }

    private void registerDeskTop() {
        //register hint change support to desktop
        IDesktopService desktopService = ServiceManager.getInstance().getService(IDesktopService.class);
        // With no desktop service available neither tab is registered, so no refresh events are
        // ever posted from here.
        if (desktopService != null) {
            desktopService.registerTab(ModuleCodeInfo.ROOT_FW.getCode(), null, new OnDesktopEventListener() {
                @Override
                public void onDeskTopEvent(DeskTopEvent event) {
                    // The account is read when the event arrives, not when the listener is
                    // registered, so the refresh targets whichever account is in the foreground at
                    // that moment.
                    String currentUserId = AccountManager.getInstance().getForeAccountLongNick();
                    switch (event.what) {
                        // Event codes 100, 101 and 102 all trigger the same FW refresh; any other
                        // code is ignored.
                        case 100:
                        case 101:
                        case 102:
                            if (checkHintService()) {
                                hintService.post(hintService.buildFwRefreshEvent(currentUserId), false);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

            desktopService.registerTab(ModuleCodeInfo.ROOT_QNFAQS.getCode(), null, new OnDesktopEventListener() {
                @Override
                public void onDeskTopEvent(DeskTopEvent event) {
                    String currentUserId = AccountManager.getInstance().getForeAccountLongNick();
                    switch (event.what) {
                        // Same three codes as the FW tab, but a FAQ refresh event is built
                        // instead.
                        case 100:
                        case 101:
                        case 102:
                            if (checkHintService()) {
                                hintService.post(hintService.buildFaqsRefreshEvent(currentUserId), false);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }


    @Override
    public void registerServices() {
        // Only the hint service is registered here; the desktop, issue report, task, scan, share
        // and health services wait for lazyInit type 2.
        ServiceManager.getInstance().register(IHintService.class, HintService.class);
    }

    @Override
    public void lazyInit(int type, Object key) {
        // Type 1 registers the protocol processors; type 2 matches the key by Class identity. Any
        // other type or key registers nothing.
        if (type == 1) {
            ProtocolRegister.register();
        } else if (type == 2) {
            // Class objects are compared by reference, which works because a class loaded by one
            // loader has a single Class instance. For example, the key IScanService.class
            // registers ScanService, while a String key matches no branch.
            if (key == IDesktopService.class) {
                ServiceManager.getInstance().register(IDesktopService.class, DesktopServiceImpl.class);
            } else if (key == IssuesReportService.class) {
                ServiceManager.getInstance().register(IssuesReportService.class, IssuesReportController.MyService.class);
            } else if (key == IQTaskService.class) {
                ServiceManager.getInstance().register(IQTaskService.class, QTaskService.class);
            } else if (key == IScanService.class) {
                ServiceManager.getInstance().register(IScanService.class, ScanService.class);
            } else if (key == IShareService.class) {
                ServiceManager.getInstance().register(IShareService.class, ShareService.class);
            } else if (key == IHealthService.class) {
                ServiceManager.getInstance().register(IHealthService.class, HealthService.class);
            }
        }
    }

    @Override
    public void onBootPluginReady() {
        super.onBootPluginReady();
        // The base hook runs first, then the WindVane plugin is registered under the bridge name
        // AmpWVPlugin.
        WVPluginManager.registerPlugin("AmpWVPlugin", AmpWVPlugin.class);
    }

    @Override
    public void onSwitchAccount(Account account) {
        super.onSwitchAccount(account);
        // Each callback runs in its own try block. An exception from one is logged with its
        // message and the loop moves on, so a failing callback does not stop the rest from
        // receiving onPostSwitch.
        for (ISwitchAccountCallback c : switchAccountManager.getSwitchAccountCallbacks()) {
            try {
                System.currentTimeMillis();
                c.onPostSwitch(account);
            } catch (Exception e) {
                LogUtil.e("BundleAPP", e.getMessage(), e);
            }
        }
    }
}
