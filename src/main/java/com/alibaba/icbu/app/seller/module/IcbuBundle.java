/*
 * Reacts to app and account lifecycle events for accounts that AccountHelper classes as ICBU. App
 * creation turns off database monitoring, and boot readiness registers two WebView bridge names. A
 * successful login enables packets and fetches account info, which updates tracking and submits
 * device info. For the foreground account it also registers the settings entries and schedules a
 * one-time delayed device info collection. It then refreshes translation data and opens a per-nick
 * database. Switching accounts repeats the settings, device info and translation steps for the
 * account passed in. registerServices binds IcbuService to IcbuServiceImpl and adds a desktop tab.
 */
package com.alibaba.icbu.app.seller.module;

import android.alibaba.support.SupportManager;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.monitor.DatabaseMonitor;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.control.translate.impl.TranslateManagerImpl;
import com.alibaba.hermes.im.sdk.biz.BizTranslation;
import com.alibaba.icbu.alisupplier.api.desktop.DeskTopEvent;
import com.alibaba.icbu.alisupplier.api.desktop.IDesktopService;
import com.alibaba.icbu.alisupplier.api.desktop.OnDesktopEventListener;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountInfoIcbu;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.bundle.BundleEvent;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.mtop.NetworkConfiguration;
import com.alibaba.openatm.util.ImLog;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.icbu.controller.accountinfo.IcbuAccountInfoController;
import com.taobao.daldafen.icbu.controller.appglobal.DeviceInfoCollectController;
import com.taobao.daldafen.icbu.global.IGetIcbuAccountListener;
import com.taobao.daldafen.icbu.global.IcbuAccountManager;
import com.taobao.daldafen.icbu.module.IcbuServiceImpl;
import com.taobao.daldafen.icbu.wvapp.AscWvSns;

public class IcbuBundle extends AbsBundle {
    private static final String sTAG = "IcbuBundle";

    /**
     * Set before the delayed task is posted, so only the first login on this instance schedules
     * it; later logins skip it.
     */
    private boolean mDeviceInfoCollectControllerInited = false;

    /**
     * The security manager is initialized before the database is opened. The file name comes from
     * the nick, e.g. nick "seller1" gives "db_seller1.db", and a null nick gives "db_temp.db".
     * Version 99 and the support open-helper builder are passed through to DatabaseCache.
     */
    private void initPersonalDatabase(Context context, String nick) {
        android.alibaba.support.security.SecurityManager.getInstance().init(SourcingBase.getInstance().getApplicationContext());
        String db_name = "db_temp.db";
        if (nick != null) {
            db_name = String.format("db_%s.db", nick);
        }
        DatabaseCache.getInstance().initPersonalContext(context, db_name, 99, SupportManager.getSQLiteOpenHelperBuilder());
    }

    @Override
    public String getName() {
        return sTAG;
    }

    @Override
    public void onAppCreate() {
        ImLog.d(sTAG, "appOnCreate");
        // Wrapped so that any Throwable from touching the monitor flag cannot abort app creation.
        try {
            DatabaseMonitor.ENABLE_MONITOR = false;
        } catch (Throwable e) {
            //  Ignore this
        }
    }

    @Override
    public void onEvent(BundleEvent event) {
        super.onEvent(event);
    }

    @Override
    public void onBeforeLogout(Account previousAccount) {
        super.onBeforeLogout(previousAccount);
        // The log line is built only in debug builds, so the nick concatenation costs nothing
        // otherwise.
        if (ImLog.debug()) {
            ImLog.dLogin(sTAG, "onBeforeLogout " + previousAccount.getLongNick());
        }

    }

    @Override
    public void onBootPluginReady() {
        super.onBootPluginReady();
        // Both bridge names map to the same AscWvSns class, so pages calling either name reach one
        // handler.
        WVPluginManager.registerPlugin("UserService", AscWvSns.class);
        WVPluginManager.registerPlugin("OceanService", AscWvSns.class);
    }

    @Override
    public void onLoginSuccess(Account account) {
        super.onLoginSuccess(account);
        NetworkConfiguration.enablePacket();
        if (ImLog.debug()) {
            ImLog.dLogin(sTAG, "onLoginSuccess " + account.getLongNick());
        }
        if (AccountHelper.isIcbuAccount(account)) {
            // Runs asynchronously. When the callback fires, tracking is updated only if the
            // fetched aliId still equals the foreground user id. For example, if the user switched
            // accounts before the reply, ids differ and tracking is left alone. Device info is
            // submitted either way, using the fetched loginId.
            IcbuAccountInfoController.getInstance().getAccountInfo(account.getUserId(), new IGetIcbuAccountListener() {
                @Override
                public void getIcbuAccount(AccountInfoIcbu accountInfoIcbu) {
                    long currentAliId = AccountManager.getInstance().getForeAccountUserId();
                    long aliId = accountInfoIcbu.aliId;
                    if(currentAliId == aliId){
                        QnTrackUtil.updateUserAccount(accountInfoIcbu.memberId,String.valueOf(aliId));
                    }
                    DeviceInfoCollectController deviceInfoCollectController = new DeviceInfoCollectController();
                    deviceInfoCollectController.submitCollectAppInfoTask(accountInfoIcbu.loginId);
                }
            }, false);
            // Settings entries follow the foreground account only, so a background login does not
            // replace them.
            if (AccountHelper.isForeAccount(account)) {
                BundleUtils.registerSettingBundle(account.getUserId());
            }
        } else {
            // A non-ICBU login is reported as a monitor event carrying the long nick, or
            // "NoAccount" when the account is null.
            MonitorTrackInterface.getInstance().sendCustomEvent("SellerImMonitor",
                    new TrackMap("case", "IcbuBundleOnLoginSuccessNotIcbuAccount")
                    .addMap("account", account != null ? account.getLongNick() : "NoAccount"));
        }
        if (!mDeviceInfoCollectControllerInited) {
            mDeviceInfoCollectControllerInited = true;
            // Posts to the main looper with a 2 * 1000 = 2000 ms delay. When it runs, it checks
            // for the main process and reads the current account at that moment rather than the
            // login argument. The loginId comes from local storage, and stays empty when nothing
            // is stored.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppContext.getInstance().isMainProcess()) {
                        Account account = AccountManager.getInstance().getCurrentAccount();
                        if (AccountHelper.isIcbuAccount(account)) {
                            long aliId = account.getUserId();
                            AccountInfoIcbu accountInfoIcbu = IcbuAccountManager.getInstance().getIcbuAccountInfoFromLocal(aliId);
                            String loginId = "";
                            if(accountInfoIcbu != null){
                                loginId = accountInfoIcbu.loginId;
                            }
                            DeviceInfoCollectController deviceInfoCollectController = new DeviceInfoCollectController();
                            deviceInfoCollectController.submitCollectAppInfoTask(loginId);
                        } else {
                            MonitorTrackInterface.getInstance().sendCustomEvent("SellerImMonitor",
                                    new TrackMap("case", "IcbuBundleOnLoginSuccessNotIcbuAccount2")
                                        .addMap("account", account != null ? account.getLongNick() : "NoAccount"));
                        }
                    }
                }
            }, 2 * 1000);
        }

        // Supported translation languages and translation config are both fetched asynchronously
        // for the account's aliId string.
        TranslateManagerImpl.asyncGetTranslateSupportLanguage(account != null ? account.getStrAliId() : null, new TrackFrom("BundleLoginSuccess"));
        BizTranslation.getInstance().asyncFetchConfigAndSave(account.getStrAliId());
        // The personal database is opened last, keyed by this account's nick.
        initPersonalDatabase(SourcingBase.getInstance().getApplicationContext(), account.getNick());
    }

    @Override
    public void onLogoutAll() {
        super.onLogoutAll();
        ImLog.dLogin(sTAG, "onLogoutAll");
    }

    @Override
    public void onSwitchAccount(Account previousAccount) {
        super.onSwitchAccount(previousAccount);
        if (ImLog.debug()) {
            ImLog.dLogin(sTAG, "onSwitchAccount " + previousAccount.getLongNick());
        }
        // The settings entries are registered only when the passed account is both foreground and
        // ICBU.
        if (AccountHelper.isForeAccount(previousAccount)) {
            if (AccountHelper.isIcbuAccount(previousAccount)) {
                BundleUtils.registerSettingBundle(previousAccount.getUserId());
            }
        }

        if (AccountHelper.isIcbuAccount(previousAccount)) {
            long aliId = previousAccount.getUserId();
            // Reads stored info rather than fetching it, so loginId stays empty when nothing is
            // cached for this id.
            AccountInfoIcbu accountInfoIcbu = IcbuAccountManager.getInstance().getIcbuAccountInfoFromLocal(aliId);
            String loginId = "";
            if(accountInfoIcbu != null){
                loginId = accountInfoIcbu.loginId;
            }
            DeviceInfoCollectController deviceInfoCollectController = new DeviceInfoCollectController();
            deviceInfoCollectController.submitCollectAppInfoTask(loginId);
        } else {
            MonitorTrackInterface.getInstance().sendCustomEvent("SellerImMonitor",
                    new TrackMap("case", "IcbuBundleOnLoginSuccessNotIcbuAccount3")
                            .addMap("account", previousAccount != null ? previousAccount.getLongNick() : "NoAccount"));
        }

        // A null account yields a null aliId, which is passed to both translation fetches.
        String aliId = previousAccount != null ? previousAccount.getStrAliId() : null;
        TranslateManagerImpl.asyncGetTranslateSupportLanguage(aliId, new TrackFrom("BundleSwitchAccount"));
        BizTranslation.getInstance().asyncFetchConfigAndSave(aliId);
    }

    @Override
    public void registerServices() {
        // Binds the interface to its implementation class, so ServiceManager supplies
        // IcbuServiceImpl for IcbuService lookups.
        ServiceManager.getInstance().register(IcbuService.class, IcbuServiceImpl.class);
        IDesktopService desktopService = ServiceManager.getInstance().getService(IDesktopService.class);
        if (desktopService != null) {
            // Adds the "updateLanguage" tab with a null second argument and a listener that
            // ignores every event; nothing is added when no desktop service is registered.
            desktopService.registerTab("updateLanguage", null, new OnDesktopEventListener() {

                @Override
                public void onDeskTopEvent(DeskTopEvent event) {
                }
            });
        }
    }
}
