/*
 * Lifecycle hooks of the ICBU feature bundle, called through the host's AbsBundle callbacks. At
 * app creation it registers the workbench widget factory once. registerServices publishes the
 * service implementations and a desktop listener, and onBootPluginReady registers the web-view and
 * Weex plugins. The login and account-switch hooks fetch or read the ICBU account record and
 * collect device info keyed by its login ID. They also register per-account settings for
 * foreground ICBU accounts and refresh the translation settings, and a one-shot flag makes the
 * first login also post a delayed device-info pass on the main thread.
 */
package com.taobao.qianniu.icbu.module;

import com.taobao.daldafen.icbu.module.IcbuServiceImpl;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.icbu.alisupplier.api.desktop.DeskTopEvent;
import com.alibaba.icbu.alisupplier.api.desktop.IDesktopService;
import com.alibaba.icbu.alisupplier.api.desktop.OnDesktopEventListener;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuImBusinessService;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.api.workbentch.IWidget;
import com.alibaba.icbu.alisupplier.api.workbentch.WidgetService;
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountInfoIcbu;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.bundle.BundleEvent;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.icbu.Utils.BundleUtils;
import com.taobao.daldafen.icbu.controller.accountinfo.IcbuAccountInfoController;
import com.taobao.daldafen.icbu.controller.appglobal.DeviceInfoCollectController;
import com.taobao.daldafen.icbu.global.IGetIcbuAccountListener;
import com.taobao.daldafen.icbu.global.IcbuAccountManager;
import com.taobao.daldafen.icbu.im.IcbuImBusinessServiceImpl;
import com.taobao.daldafen.icbu.im.IcbuImModule;
import com.taobao.daldafen.icbu.im.translate.TranslateManagerFactory;
import com.taobao.daldafen.icbu.kp.IcbuKpController;
import com.taobao.qianniu.icbu.plugin.IcbuWeexPlugin;
import com.taobao.daldafen.icbu.util.IcbuUtil;
import com.taobao.qianniu.icbu.weexmodule.ASCFileServerUploadModule;
import com.taobao.daldafen.icbu.weexmodule.ASCWeexModule;
import com.taobao.daldafen.icbu.wvapp.AscWvSns;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class IcbuBundle extends AbsBundle {

    /**
     * Created in onAppCreate; a non-null value means the factory is already registered with
     * WidgetService.
     */
    private IWidget widget;
    /**
     * Set on this instance's first onLoginSuccess and never cleared here, so later logins,
     * including those after onLogoutAll, post no new delayed task.
     */
    private boolean postLoginTaskScheduled = false;
    private static final String sTAG = "IcbuBundle";

    static {
        ReportUtil.by(-1144593059);
    }



    @Override
    public void onAppCreate() {
        LogUtil.d(sTAG, "appOnCreate");
        // This guard stops a repeated onAppCreate from registering a second widget factory.
        if (widget == null) {
            widget = new IcbuWidgetModule();
            WidgetService.getInstance().register(widget);
        }
    }

    @Override
    public void onLoginSuccess(Account account) {
        LogUtil.d(sTAG, "loginSuccess icbu: " + account.getLongNick());
        super.onLoginSuccess(account);
        if (AccountHelper.isIcbuAccount(account)) {
            // Only ICBU accounts start the account request; the listener gets the resolved record
            // and uses its loginId, so device info is collected only after the record arrives.
            IcbuAccountInfoController.getInstance().requestIcbuAccount(account.getUserId(), null, new IGetIcbuAccountListener() {
                @Override
                public void getIcbuAccount(AccountInfoIcbu icbuAccount) {
                    new DeviceInfoCollectController().collectDeviceInfo(icbuAccount.loginId);
                    // KP handling is gated by IcbuUtil.shouldHandleKp on the login's Account, not
                    // on the fetched record.
                    if (IcbuUtil.shouldHandleKp(account)) {
                        IcbuKpController icbuKP = new IcbuKpController();
                        icbuKP.handleIcbuAccount(icbuAccount);
                    }
                }
            }, false);
        }
        // 注册下对应帐号的设置变更监听器
        if (AccountHelper.isForeAccount(account)
                && AccountHelper.isIcbuAccount(account)) {
            BundleUtils.registerSettingsForAccountId(account.getUserId());
        }

        if (!postLoginTaskScheduled) {
            postLoginTaskScheduled = true;

            // The task runs on the main looper 2000 ms later, whatever thread delivered the login
            // callback.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (AppContext.getInstance().isMainProcess()) {
                        String loginId = "";
                        // The current account is read when the task runs, so it may differ from
                        // the account that triggered onLoginSuccess if a switch happened during
                        // the delay.
                        Account defaultAccount = AccountManager.getInstance().getCurrentAccount();
                        if (AccountHelper.isIcbuAccount(defaultAccount)) {
                            // A null account maps to userId 0 before the local lookup.
                            long userId = defaultAccount != null ? defaultAccount.getUserId() : 0;
                            AccountInfoIcbu accountInfoIcbu = IcbuAccountManager.getInstance().getIcbuAccountInfoFromLocal(userId);
                            // A missing local record gives an empty loginId, which is still passed
                            // to collectDeviceInfo.
                            loginId = accountInfoIcbu != null ? accountInfoIcbu.loginId : "";
                            new DeviceInfoCollectController().collectDeviceInfo(loginId);
                        }
                    }
                }
            }, 2000);
        }
        // These run for every login, ICBU or not, after the account-specific steps above.
        TranslateManagerFactory.defaultManager().updateSupportLanguage();
        TranslateManagerFactory.defaultManager().fetchAccountInfoTransalteConfig(account);
    }

    @Override
    public void onSwitchAccount(Account account) {
        LogUtil.d(sTAG, "loginSuccess ：" + account.getLongNick());
        super.onSwitchAccount(account);
        if (AccountHelper.isForeAccount(account) && AccountHelper.isIcbuAccount(account)) {
            BundleUtils.registerSettingsForAccountId(account.getUserId());
        }

        // Unlike login, the switch path uses getIcbuAccountInfoFromLocal instead of requesting the
        // record, so a record not held locally yields an empty loginId.
        if (AccountHelper.isIcbuAccount(account)) {
            String loginId = "";
            long userId = account != null ? account.getUserId() : 0;
            AccountInfoIcbu accountInfoIcbu = IcbuAccountManager.getInstance().getIcbuAccountInfoFromLocal(userId);
            loginId = accountInfoIcbu != null ? accountInfoIcbu.loginId : "";

            new DeviceInfoCollectController().collectDeviceInfo(loginId);

        }

        // Here KP handling passes the Account itself to handleAccount, whereas login passes the
        // fetched ICBU record to handleIcbuAccount.
        if (IcbuUtil.shouldHandleKp(account)) {
            new IcbuKpController().handleAccount(account);
        }

        TranslateManagerFactory.defaultManager().updateSupportLanguage();
        TranslateManagerFactory.defaultManager().fetchAccountInfoTransalteConfig(account);
    }

    @Override
    public void onBeforeLogout(Account account) {
        LogUtil.d(sTAG, "logoutBefore ：" + account.getLongNick());
        super.onBeforeLogout(account);
    }

    @Override
    public void onLogoutAll() {
        LogUtil.d(sTAG, "logoutAll");
        super.onLogoutAll();
    }

    @Override
    public void onBootPluginReady() {
        super.onBootPluginReady();
        // Three JS bridge names all map to the same AscWvSns class.
        WVPluginManager.registerPlugin("ALICommon", AscWvSns.class);
        WVPluginManager.registerPlugin("UserService", AscWvSns.class);
        WVPluginManager.registerPlugin("OceanService", AscWvSns.class);
        // All three calls share one try block, so if the first registerModule throws WXException,
        // the second module is not registered.
        try {
            IcbuWeexPlugin.init();
            WXSDKEngine.registerModule("ASCWeexModule", ASCWeexModule.class);
            WXSDKEngine.registerModule("ASCFileServerUploadModule", ASCFileServerUploadModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(BundleEvent event) {
        super.onEvent(event);
        // Every bundle event is forwarded to the IM module after the base handling.
        IcbuImModule.getInstance().onEvent(event);
    }

    @Override
    public void registerServices() {
        // This runs before the services are registered, so supported languages are refreshed at
        // startup as well as on each login and switch.
        TranslateManagerFactory.defaultManager().updateSupportLanguage();
        ServiceManager.getInstance().register(IcbuService.class, IcbuServiceImpl.class);
        ServiceManager.getInstance().register(IcbuImBusinessService.class, IcbuImBusinessServiceImpl.class);
        IDesktopService desktopService = ServiceManager.getInstance().getService(IDesktopService.class);
        if (desktopService != null) {
            // The listener is installed only when the desktop service is already available when
            // this runs; otherwise no language listener is added.
            desktopService.registerTab("updateLanguage", null, new OnDesktopEventListener() {
                @Override
                public void onDeskTopEvent(DeskTopEvent deskTopEvent) {
                    // Only events whose what field equals 102 cause supported languages to be
                    // re-read; all other events are ignored.
                    if (deskTopEvent.what == 102) {
                        TranslateManagerFactory.defaultManager().readSupportLanguage();
                    }
                }
            });
        }
    }

    @Override
    public String getName() {
        // Returns a constant that matches the log tag.
        return "IcbuBundle";
    }
}
