/*
 * Wires the "app" bundle into the host's startup lifecycle. A single eagerly created instance
 * answers the bundle callbacks and registers service implementations, launcher tasks,
 * message-center executors and a WindVane plugin, depending on which process is running.
 * onAppCreate picks the work for each process and chains the hint, config-push and remote-config
 * tasks in the main process. lazyInit registers protocols, services and modules one step at a time
 * on demand. Desktop tabs post hint refresh events through an IHintService that is looked up and
 * then cached in a field. onSwitchAccount passes an account switch on to every callback held by
 * the SwitchAccountManager.
 */
package com.taobao.daldafen.app;

import android.taobao.windvane.jsbridge.WVPluginManager;
import android.util.Log;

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
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchAccountCallback;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginCallerBuilder;
import com.alibaba.icbu.alisupplier.mc.MCChannelClientProxy;
import com.alibaba.icbu.alisupplier.mc.MCServerScheduler;
import com.alibaba.icbu.alisupplier.mc.executor.RBCallbackExecutor;
import com.alibaba.icbu.alisupplier.mc.executor.RBMCApiExecutor;
import com.alibaba.icbu.alisupplier.mc.executor.ServerSystemApiExecutor;
import com.alibaba.icbu.alisupplier.system.process.ProcessSyncManager;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.taobao.android.task.Coordinator;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.app.task.AsyncInitConfigPushTask;
import com.taobao.daldafen.app.task.AsyncInitHintTask;
import com.taobao.daldafen.app.task.AsyncInitRemoteConfigTask;
import com.taobao.daldafen.biz.plugin.NativePluginAdapter;
import com.taobao.daldafen.biz.protocol.processor.ProtocolRegister;
import com.taobao.qianniu.common.notification.HealthService;
import com.taobao.daldafen.controller.mine.IssuesReportController;
import com.taobao.daldafen.controller.module.DynamicModuleConfig;
import com.taobao.daldafen.controller.qtask.QTaskService;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.desktop.server.DesktopServiceImpl;
import com.taobao.daldafen.hint.HintService;
import com.taobao.daldafen.login.QnLoginCallback;
import com.taobao.daldafen.login.QnResourceCallback;
import com.taobao.daldafen.login.QnSwitchAccountCallback;
import com.taobao.daldafen.login.SwitchAccountManager;
import com.taobao.qianniu.mc.executor.MCBasicApiExecutor;
import com.taobao.qianniu.mc.executor.MCBasicCallbackExecutor;
import com.taobao.daldafen.module.login.api.LoginModule;
import com.taobao.qianniu.receiver.AppProcessSyncListener;
import com.taobao.daldafen.service.ScanService;
import com.taobao.daldafen.ui.h5.wvplugin.AmpWVPlugin;
import com.taobao.daldafen.ui.sharemsg.ShareService;

public class BundleApp extends AbsBundle {

    /**
     * Sole instance, built in the static initializer, so getInstance returns it as soon as the
     * class has loaded. The private constructor keeps other code from creating more.
     */
    private static BundleApp instance;

    /**
     * Holds the callbacks that onSwitchAccount notifies after each account switch.
     */
    private SwitchAccountManager switchAccountManager = new SwitchAccountManager();

    static {
        ReportUtil.by(-1179523452);
        instance = new BundleApp();
    }

    private BundleApp() {
    }

    public static BundleApp getInstance() {
        return instance;
    }

    @Override
    public String getName() {
        return "app";
    }

    @Override
    public void lazyInit(int step, Object arg) {
        switch (step) {
            case 1:
                ProtocolRegister.register();
                break;
            case 2:
                // Step 2 registers the implementation for the service interface passed as arg,
                // matched by Class identity. An arg that is null or is not one of these six
                // interfaces registers nothing. For example, arg IScanService.class maps to
                // ScanService.
                if (arg == IDesktopService.class) {
                    ServiceManager.getInstance().register(IDesktopService.class, DesktopServiceImpl.class);
                } else if (arg == IssuesReportService.class) {
                    ServiceManager.getInstance().register(IssuesReportService.class, IssuesReportController.MyService.class);
                } else if (arg == IQTaskService.class) {
                    ServiceManager.getInstance().register(IQTaskService.class, QTaskService.class);
                } else if (arg == IScanService.class) {
                    ServiceManager.getInstance().register(IScanService.class, ScanService.class);
                } else if (arg == IShareService.class) {
                    ServiceManager.getInstance().register(IShareService.class, ShareService.class);
                } else if (arg == IHealthService.class) {
                    ServiceManager.getInstance().register(IHealthService.class, HealthService.class);
                }
                break;
            case 3:
                // Dynamic modules are bound only in the main process; in every other process step
                // 3 does nothing.
                if (AppContext.getInstance().isMainProcess()) {
                    DynamicModuleConfig.bindDynamicModules();
                }
                break;
        }
    }

    @Override
    public void registerServices() {
        ServiceManager.getInstance().register(IHintService.class,
            HintService.class);
    }

    @Override
    public void onAppCreate() {
        // The process flags are read once here, and the rest of the method branches on them so
        // that each kind of process registers only what it uses.
        boolean isMainProcess = AppContext.getInstance().isMainProcess();
        boolean messageCenterProcess = AppContext.getInstance().isMessageCenterProcess();
        // The sync listener and the three login callbacks are installed in every process, before
        // any process-specific branch.
        ProcessSyncManager.getInstance().registerSyncListener(new AppProcessSyncListener());
        LoginModule.getInstance().setLoginCallback(new QnLoginCallback());
        LoginModule.getInstance().setResourceCallback(new QnResourceCallback());
        LoginModule.getInstance().setSwitchAccountCallback(new QnSwitchAccountCallback());
        if (isMainProcess) {
            // In the main process, registerDesktopTabs is handed to the Coordinator instead of
            // being called directly here.
            Coordinator.execute(new Runnable() {
                @Override
                public void run() {
                    registerDesktopTabs();
                }
            }, 30);
            // The main process and the plugin process both register the native plugin adapter; any
            // other process skips it.
            PluginCallerBuilder.registerNativePlugin(new NativePluginAdapter());
        } else if (AppContext.getInstance().isPluginProcess()) {
            PluginCallerBuilder.registerNativePlugin(new NativePluginAdapter());
        }

        if (isMainProcess || messageCenterProcess) {
            // The hint task is added in both the main and message-center processes. Only the main
            // process chains the config-push task after it and the remote-config task after that,
            // so a message-center launcher holds just the hint task.
            QnLauncher.Builder builder = new QnLauncher.Builder();
            AsyncInitHintTask initHintTask = new AsyncInitHintTask();
            AsyncInitConfigPushTask initConfigPushTask = new AsyncInitConfigPushTask();
            initConfigPushTask.setReuseThread(true);
            AsyncInitRemoteConfigTask initRemoteConfigTask = new AsyncInitRemoteConfigTask();
            initRemoteConfigTask.setReuseThread(true);
            builder.add(initHintTask);
            if (isMainProcess) {
                builder.addAfter(initConfigPushTask, initHintTask);
                builder.addAfter(initRemoteConfigTask, initConfigPushTask);
            }
            builder.create()
                .start(1);
            LoginModule.getInstance().setSwitchAccountCallback(new QnSwitchAccountCallback());
        }

        if (isMainProcess) {
            // The main process registers client-side executors on the channel proxy under their
            // channel names. The message-center process registers server-side executors on the
            // scheduler instead, and every other process registers none.
            MCChannelClientProxy.getInstance().registerApiExecutor("ClientBasic", MCBasicCallbackExecutor.class);
            MCChannelClientProxy.getInstance().registerApiExecutor("RB_CB", RBCallbackExecutor.class);
        } else if (messageCenterProcess) {
            MCServerScheduler.getInstance().registerApiExecutor("system", ServerSystemApiExecutor.class);
            MCServerScheduler.getInstance().registerApiExecutor("rb_mc", RBMCApiExecutor.class);
            MCServerScheduler.getInstance().registerApiExecutor("MCBasic", MCBasicApiExecutor.class);
        }
    }

    @Override
    public void onLoginSuccess(Account account) {
        super.onLoginSuccess(account);
    }

    /**
     * Registers two desktop tabs whose listeners post a refresh event when the event code is 100,
     * 101 or 102; every other code is ignored. If no IDesktopService is available, the method
     * returns without registering either tab.
     */
    private void registerDesktopTabs() {
        IDesktopService desktopService = ServiceManager.getInstance().getService(IDesktopService.class);
        if (desktopService == null) {
            return;
        }
        desktopService.registerTab(ModuleCodeInfo.ROOT_FW.getCode(), null, new OnDesktopEventListener() {
            @Override
            public void onDeskTopEvent(DeskTopEvent paramDeskTopEvent) {
                // The user id is read each time an event arrives, so after an account switch the
                // refresh goes to the new foreground account.
                String userId = AccountManager.getInstance().getForeAccountLongNick();
                switch (paramDeskTopEvent.what) {
                    case 100:
                    case 101:
                    case 102:
                        // Posting is skipped when no hint service is found. The lookup is tried
                        // again on the next event, because checkHintService keeps only a non-null
                        // result.
                        if (checkHintService()) {
                            hintService.post(hintService.buildFwRefreshEvent(userId), false);
                        }
                        break;
                }
            }
        });
        // Handled the same way as the tab above, except that the event is built with
        // buildFaqsRefreshEvent instead of buildFwRefreshEvent.
        desktopService.registerTab(ModuleCodeInfo.ROOT_QNFAQS.getCode(), null, new OnDesktopEventListener() {
            @Override
            public void onDeskTopEvent(DeskTopEvent paramDeskTopEvent) {
                String userId = AccountManager.getInstance().getForeAccountLongNick();
                switch (paramDeskTopEvent.what) {
                    case 100:
                    case 101:
                    case 102:
                        if (checkHintService()) {
                            hintService.post(hintService.buildFaqsRefreshEvent(userId), false);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Cached hint service; it stays null until a lookup succeeds.
     */
    private IHintService hintService;

    /**
     * Reports whether hintService can be used. It queries ServiceManager only while the field is
     * still null, so after one successful lookup the cached value is reused.
     */
    private boolean checkHintService() {
        if (hintService == null) {
            hintService = ServiceManager.getInstance().getService(IHintService.class);
        }
        return hintService != null;
    }

    @Override
    public void onBootPluginReady() {
        Log.i("BundleAPP", "onBootPluginReady");
        // Lets the base class finish its own boot-plugin handling before the WindVane plugin is
        // registered under the name AmpWVPlugin.
        super.onBootPluginReady();
        WVPluginManager.registerPlugin("AmpWVPlugin", AmpWVPlugin.class);
    }

    @Override
    public void onSwitchAccount(Account account) {
        super.onSwitchAccount(account);
        for (ISwitchAccountCallback switchAccountCallback : switchAccountManager.getCallbacks()) {
            try {
                long start = System.currentTimeMillis();
                switchAccountCallback.onPostSwitch(account);
                WxLog.d("BundleAPP", "switch account:" + account.getLongNick() + " onPostSwitch : "
                    + switchAccountCallback.getClass().getSimpleName()
                    + (System.currentTimeMillis() - start));

            } catch (Exception e) {
                LogUtil.e("BundleAPP", e.getMessage(), e);
            }
        }
    }
}
