/*
 * Starts up the login module. init registers the LoginService and AuthService implementations with
 * ServiceManager, then queues two background jobs. One applies the foreground account's language
 * and initialises the login SDK. The other recovers saved accounts and replays login notifications
 * for each of them. The module is a singleton that also holds three callbacks set from outside;
 * the static getters read them from that instance and return null until a setter runs. The
 * recovery job reads the login callback when it runs, so a callback set after init may or may not
 * be called for the recovered accounts.
 */
package com.taobao.daldafen.module.login.api;

import android.alibaba.track.base.model.TrackMap;

import com.alibaba.icbu.alisupplier.api.login.AuthService;
import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bundle.BundleManager;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.language.SwitchLanguageManager;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.core.account.manager.AccountHistoryManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.aliuser.LoginManager;
import com.taobao.qianniu.module.login.aliuser.LoginSdk;
import com.taobao.daldafen.module.login.api.callback.LoginCallback;
import com.taobao.daldafen.module.login.api.callback.ResourceCallback;
import com.taobao.daldafen.module.login.api.callback.SwitchAccountCallback;
import com.taobao.daldafen.module.login.mutilaccount.model.MultiAccountManager;
import com.taobao.daldafen.module.login.utils.ImLog;

import java.util.List;

public class LoginModule {

    private final static String sTag = "LoginModule";
    /**
     * Read by the recovery job; while this is null, recovered accounts get no login callback.
     */
    private LoginCallback mLoginCallback = null;
    private ResourceCallback mResourceCallback;
    private SwitchAccountCallback mSwitchAccountCallback;

    public void init() {
        // Both services are registered before either background job is queued.
        ServiceManager.getInstance().register(LoginService.class, LoginServiceImpl.class);
        ServiceManager.getInstance().register(AuthService.class, AuthServiceImpl.class);
        handleSessionExpire();
        initSdk();
        recoverAccountAndLoginStatus();
    }

    /**
     * Holder idiom: sInstance is created when SingletonHolder is first loaded, which happens on
     * the first getInstance call, and class initialisation runs that creation only once.
     */
    public static class SingletonHolder {
        private final static LoginModule sInstance = new LoginModule();

        private SingletonHolder() {
        }
    }

    public static LoginModule getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Static accessors let other classes reach the callbacks without holding the instance; each
     * one returns null until its setter has run.
     */
    public static LoginCallback getLoginCallback() {
        return getInstance().mLoginCallback;
    }

    public static ResourceCallback getResourceCallback() {
        return getInstance().mResourceCallback;
    }

    public static SwitchAccountCallback getSwitchAccountCallback() {
        return getInstance().mSwitchAccountCallback;
    }

    private void handleSessionExpire() {
    }

    /**
     * 初始化基础SDK
     */
    private void initSdk() {
        // The language is switched first, then the SDK is initialised, then enablePack runs, all
        // in order within this single task.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                SwitchLanguageManager.switchLanguageFromLogin(AccountManager.getInstance().getForeAccount());
                //初始化SDK
                LoginSdk.initSdk(ConfigManager.getInstance());
                LoginManager.enablePack();
            }
        }, "initSdk", false);

    }

    private void recoverAccountAndLoginStatus() {

        // Queued as a separate task from initSdk; nothing in this class orders the two jobs
        // relative to each other.
        ThreadManager.getInstance().submitTask("job-recoverAccounts", false, true, new Runnable() {
            @Override
            public void run() {
                new AccountHistoryManager().queryAllAccountHistory();
                List<Account> accounts = AccountManager.getInstance().recoverAccounts();
                // With no recovered accounts the case is only logged and tracked, and no login
                // notifications are sent.
                if (accounts == null || accounts.isEmpty()) {
                    if (ImLog.debug()) {
                        ImLog.eLogin(sTag, "recoverAccountAndLoginStatus. accounts empty.");
                    }
                    IcbuTrack.monitorTrack("ImLoginMonitor", new TrackMap("case", "recoverAccountAndLoginStatusNoList"));
                } else {
                    Account foreAccount = AccountManager.getInstance().getForeAccount();
                    // Notifications are replayed only when a foreground account exists; otherwise
                    // the missing-foreground case is tracked under its own label.
                    if (foreAccount != null) {
                        // IM login is recovered once for the whole list, before the per-account
                        // loop.
                        MultiAccountManager.getInstance().recoverLoginIM(false, accounts);
                        for (Account account : accounts) {
                            if (account == null) {
                                continue;
                            }
                            // A null survive status counts as authorised; otherwise only the value
                            // 1 does, so a status of 0 gives hasAuth false.
                            boolean hasAuth = account.getSurviveStatus() == null || account.getSurviveStatus().intValue() == 1;
                            // For each non-null account, notifications go to the bundles, then the
                            // optional login callback, then the lifecycle center; only the
                            // callback receives hasAuth.
                            BundleManager.getInstance().dispatchLoginSuccess(account);
                            if (LoginModule.getLoginCallback() != null) {
                                LoginModule.getLoginCallback().execLoginCallback(account, hasAuth);
                            }
                            AuthLifeCycleCenter.getInstance().notifyAccountLogin(account, true);
                        }
                    } else {
                        if (ImLog.debug()) {
                            ImLog.eLogin(sTag, "recoverAccountAndLoginStatus. foreAccount null.");
                        }
                        IcbuTrack.monitorTrack("ImLoginMonitor", new TrackMap("case", "recoverAccountAndLoginStatusNoFore"));
                    }
                }
            }
        });
    }

    /**
     * The setters only replace the field; a callback set late does not re-run recovery.
     */
    public void setLoginCallback(LoginCallback mLoginCallback) {
        this.mLoginCallback = mLoginCallback;
    }

    public void setResourceCallback(ResourceCallback resourceCallback) {
        this.mResourceCallback = resourceCallback;
    }

    public void setSwitchAccountCallback(SwitchAccountCallback switchAccountCallback) {
        this.mSwitchAccountCallback = switchAccountCallback;
    }
}
