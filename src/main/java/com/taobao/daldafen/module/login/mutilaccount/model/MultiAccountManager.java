/*
 * Coordinates the multi-account login lifecycle. It logs in a saved account, sets an account as
 * the foreground one, restores IM sessions for stored accounts, and announces logins and switches
 * to bundles, callbacks and other processes. A switch runs in this order: AccountManager sets the
 * current account, accounts are recovered, language and settings are restored, bundles are
 * notified, and finally an "onSwitchAccount" event is synced to other processes. A process that
 * receives that event can call switchAccountForProcessSync, which repeats the local steps for
 * whatever account is already in front but does not broadcast again. State is held by shared
 * singletons, and this class is itself a lazily created singleton.
 */
package com.taobao.daldafen.module.login.mutilaccount.model;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.login.entity.Result;
import com.alibaba.icbu.alisupplier.api.mine.ISettingService;
import com.alibaba.icbu.alisupplier.bundle.BundleManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.language.SwitchLanguageManager;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import com.alibaba.icbu.alisupplier.system.process.ProcessSyncManager;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.core.account.manager.AccountHistoryManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.aliuser.LoginController;
import com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao.TaobaoUIConfig;
import com.taobao.daldafen.module.login.api.LoginModule;
import com.taobao.daldafen.module.login.api.callback.LoginCallback;
import com.taobao.daldafen.module.login.auth.manager.AuthManager;
import com.taobao.daldafen.module.login.utils.ImLog;
import com.taobao.daldafen.module.login.utils.LoginUtils;

import java.util.List;

public class MultiAccountManager {

    private static final String sTAG = "MultiAccountManager";

    protected AccountManager accountManager = AccountManager.getInstance();

    protected AuthManager authManager = AuthManager.getInstance();

    /**
     * Created per manager instance rather than fetched as a singleton, but the manager itself is a
     * singleton, so the process ends up with one history manager.
     */
    protected AccountHistoryManager accountHistoryManager = new AccountHistoryManager();

    /**
     * Receivers get the switch origin code unchanged, plus whether the sender was the main
     * process, so they can tell where the switch began.
     */
    public void broadcastSwitchEvent(int from) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putBoolean("main_process", AppContext.getInstance().isMainProcess());
        ProcessSyncManager.getInstance().syncEvent("onSwitchAccount", bundle);
    }

    /**
     * Returns true only when the login succeeds and a non-null account is saved and announced. A
     * thrown exception, a failed or null result, a failed unified login, or a null account all end
     * in false.
     */
    public boolean loginHisAccount(final Account account) {
        LoginCallback loginCallback;
        Result result = null;
        try {
            // The tracking values fall back to empty strings, so a null account is reported
            // instead of failing here.
            IcbuTrack.monitorTrack("LogoutDialog", new TrackMap("entry", "loginHisAccount").addMap("loginId",
                    account != null ? account.getNick() : "").addMap("aliId",
                    account != null ? String.valueOf(account.getUserId()) : "").addMap("userSite",
                    account != null ? String.valueOf(account.getUserSite()) : ""));
            result = LoginController.getInstance().login(account, TaobaoUIConfig.LoginUIType.NORMAL, false, "loginHisAccount");
        } catch (Exception e) {
            e.printStackTrace();
            ImLog.eLogin(sTAG, e.getMessage());
        }
        if (result != null && result.success) {
            // In the unified-login branch the login result only supplies a token. The account that
            // gets saved is the one returned by unifyLogin, not the argument.
            if (AuthManager.isNeedLoginJdy()) {
                // result.data is cast directly to String. It is forwarded as "havana-token"
                // together with the argument's nick and userId.
                String token = (String) result.data;
                Bundle bundle = new Bundle();
                bundle.putString("un", account.getNick());
                bundle.putString("havana-token", token);
                bundle.putLong("userId", account.getUserId());
                AuthManager.LoginResult jdyResult = authManager.unifyLogin(bundle);
                if (jdyResult != null && jdyResult.status == AuthManager.LoginResult.LOGIN_SUCCESS) {
                    Account nAccount = (Account) jdyResult.object;
                    if (nAccount != null) {
                        // Marks the account with survive status 1 before saving it, so the stored
                        // copy and the history entry both carry that status.
                        nAccount.setSurviveStatus(1);
                        accountManager.saveAccount(nAccount);
                        accountHistoryManager.saveHistoryAccount(nAccount, false);
                        //auto login
                        if (LoginUtils.isAutoLoginWW(account)) {
                            IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
                            if (openImService != null) {
                                openImService.syncLogin(nAccount.getLongNick(), null, true, new TrackFrom("loginHisAccount2"));
                            }
                        }
                        //dispatch
                        BundleManager.getInstance().dispatchLoginSuccess(nAccount);
                        // Listeners are told in a fixed order: bundles first, then the module's
                        // login callback run serially, then the lifecycle center.
                        loginCallback = LoginModule.getLoginCallback();
                        if (loginCallback != null) {
                            loginCallback.execLoginCallbackSerial(nAccount, true);
                        }
                        AuthLifeCycleCenter.getInstance().notifyAccountLogin(nAccount, true);
                        return true;
                    }
                }
            } else {
                // Outside the unified-login branch a null account cannot be saved, so a successful
                // login result with no account still returns false.
                if (account != null) {
                    account.setSurviveStatus(1);
                    accountManager.saveAccount(account);
                    accountHistoryManager.saveHistoryAccount(account, false);
                    //auto login
                    if (LoginUtils.isAutoLoginWW(account)) {
                        IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
                        if (openImService != null) {
                            openImService.syncLogin(account.getLongNick(), null, true, new TrackFrom("loginHisAccount2"));
                        }
                    }
                    //dispatch
                    BundleManager.getInstance().dispatchLoginSuccess(account);
                    loginCallback = LoginModule.getLoginCallback();
                    if (loginCallback != null) {
                        loginCallback.execLoginCallbackSerial(account, true);
                    }
                    AuthLifeCycleCenter.getInstance().notifyAccountLogin(account, true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts an IM login for each account in a given list or a queried list. Accounts are not
     * saved and no login listeners are notified.
     */
    public void recoverLoginIM(boolean backOnly, List<Account> finalAccount) {
        List<Account> accounts = finalAccount;
        // A caller-supplied list, even an empty one, is used as is; a query happens only when null
        // is passed. backOnly picks between two different queries.
        if (accounts == null) {
            if (backOnly) {
                //recover back account
                accounts = accountManager.queryAccountList(1);
            } else {
                accounts = accountManager.queryAccountList(2, 1);
            }
        }
        if (null != accounts && !accounts.isEmpty()) {
            for (final Account account : accounts) {
                // Null entries are reported to monitoring and skipped, so one bad entry does not
                // stop the rest.
                if (account == null) {
                    IcbuTrack.monitorTrack("ImLoginMonitor", new TrackMap("case", "MultiAccountManagerRecoverAccountNull"));
                    continue;
                }

                // A disabled auto-login flag is only logged and tracked; the IM login below still
                // runs for that account.
                if (!LoginUtils.isAutoLoginWW(account)) {
                    if (ImLog.debug()) {
                        ImLog.eLogin(sTAG, "recoverWW. isAutoLoginWW false. account=" + account.getLongNick());
                    }
                    IcbuTrack.monitorTrack("ImLoginMonitor", new TrackMap("case", "MultiAccountManagerRecoverNoAutoLogin")
                            .addMap("accountId", account.getLongNick()));
                }
                if (ImLog.debug()) {
                    ImLog.eLogin(sTAG, "recoverWW. syncLogin begin. accountId=" + account.getLongNick());
                }
                final IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
                if (openImService != null) {
                    // Accounts whose survive status is exactly 2 are logged in inline on the
                    // current thread. Every other status, null included, is queued as its own
                    // task, so those logins do not hold up the loop.
                    if (account.getSurviveStatus() != null && account.getSurviveStatus().intValue() == 2) {
                        openImService.syncLogin(account.getLongNick(), null, true, new TrackFrom("recoverWW1"));
                    } else {
                        ThreadManager.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                openImService.syncLogin(account.getLongNick(), null, true, new TrackFrom("recoverWW2"));
                            }
                        }, "asyncLogin", true);
                    }
                }
            }
        } else {
            // Both a null list and an empty list end up here and are only reported.
            if (ImLog.debug()) {
                ImLog.eLogin(sTAG, "recoverWW. accounts empty.");
            }
            IcbuTrack.monitorTrack("ImLoginMonitor", new TrackMap("case", "MultiAccountManagerRecoverNoList"));
        }
    }

    /**
     * Fails fast with false for an id that AccountManager does not know. Otherwise the result is
     * whatever setCurrentAccount returns. When that is false, none of the recovery, language,
     * settings or broadcast steps run.
     */
    public boolean switchAccount(String accountId, int from) {
        if (ImLog.debug()) {
            ImLog.dLogin(sTAG, "switchAccount start：" + accountId + ",from=" + from);
        }

        Account account = accountManager.getAccount(accountId);
        if (account == null) {
            return false;
        }
        boolean result = accountManager.setCurrentAccount(accountId);
        if (result) {
            //restore app life
            accountManager.recoverAccounts();

            //change language
            SwitchLanguageManager.switchBackAccountLanguage(account, false);

            //restore setting online status
            ISettingService iSettingService = ServiceManager.getInstance().getService(ISettingService.class);
            if (iSettingService != null) {
                iSettingService.recover();
            }
            BundleManager.getInstance().dispatchSwitchAccount(account);
            // The cross-process event goes out last, after local bundles have been told about the
            // switch.
            broadcastSwitchEvent(from);
        }

        if (ImLog.debug()) {
            ImLog.dLogin(sTAG, "switchAccount end：" + accountId);
        }
        return result;
    }

    /**
     * Follows the same local steps as switchAccount but takes no id: it acts on the account
     * already in front. It passes true to the language switch and sends no broadcast. With no
     * foreground account it does nothing beyond logging.
     */
    public void switchAccountForProcessSync() {
        ImLog.dLogin(sTAG, "switch account start：");

        Account account = accountManager.getForeAccount();
        if (account != null) {
            //restore app life
            accountManager.recoverAccounts();

            //change language
            SwitchLanguageManager.switchBackAccountLanguage(account, true);

            //restore setting online status
            ISettingService iSettingService = ServiceManager.getInstance().getService(ISettingService.class);
            if (iSettingService != null) {
                iSettingService.recover();
            }

            BundleManager.getInstance().dispatchSwitchAccount(account);
        }

        ImLog.dLogin(sTAG, "switch account end：");
    }

    private MultiAccountManager() {
    }

    public static class SingletonHolder {
        /**
         * Holder idiom: the JVM initialises this field the first time getInstance touches
         * SingletonHolder, which gives lazy and thread-safe creation without locking.
         */
        private static final MultiAccountManager sInstance = new MultiAccountManager();

        private SingletonHolder() {
        }
    }

    public static MultiAccountManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Looks up the account by nick on a background task and then notifies the same listeners as a
     * login, using the non-serial callback.
     */
    public void execLoginCallback(final String nick) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Account account = accountManager.getAccountByNick(nick);
                // Here "survive" means the account is not the foreground one. For example, logging
                // in a second account while another stays in front yields true.
                boolean isSurvive = !StringUtils.equals(account.getLongNick(), accountManager.getForeAccountLongNick());
                // Only the foreground account changes the app language; a background login leaves
                // it untouched.
                if (AccountHelper.isForeAccount(account)) {
                    SwitchLanguageManager.switchLanguageFromLogin(account);
                }
                BundleManager.getInstance().dispatchLoginSuccess(account);
                if (LoginModule.getLoginCallback() != null) {
                    LoginModule.getLoginCallback().execLoginCallback(account, isSurvive);
                }
                AuthLifeCycleCenter.getInstance().notifyAccountLogin(account, true);
            }
        }, "execLoginCallback", true);
    }

    /**
     * 登录时恢复后台账号
     */
    public void recoverBackAccount() {
        // Runs under the same task name as MultiAccountController's switch-event recovery.
        ThreadManager.getInstance().submitTask("job-h_switch", false, true, new Runnable() {
            @Override
            public void run() {
                ImLog.dLogin(sTAG, "recoverBackAccount 登录时恢复后台账号");

                List<Account> accounts = null;
                accounts = accountManager.queryAccountList(1);
                if (accounts != null && !accounts.isEmpty()) {
                    // The IM service is looked up once for the whole list. Each account still gets
                    // dispatched and called back even when the service is absent.
                    IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
                    for (Account account : accounts) {
                        if (account != null) {
                            //auto login
                            if (openImService != null) {
                                openImService.syncLogin(account.getLongNick(), null, true, new TrackFrom("recoverBackAccount"));
                            }
                            if (ImLog.debug()) {
                                ImLog.dLogin(sTAG, "恢复后台账号：" + account.getLongNick());
                            }
                            // Only an explicit status other than 1 yields false. For example,
                            // status 2 gives false, while null or 1 gives true.
                            boolean isSurvive = account.getSurviveStatus() == null || account.getSurviveStatus().intValue() == 1;//无存活状态不设置kill状态
                            BundleManager.getInstance().dispatchLoginSuccess(account);
                            if (LoginModule.getLoginCallback() != null) {
                                LoginModule.getLoginCallback().execLoginCallback(account, isSurvive);
                            }
                            AuthLifeCycleCenter.getInstance().notifyAccountLogin(account, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Just defers recoverLoginIM to a named background task; the arguments are passed through
     * unchanged.
     */
    @Deprecated
    public void recoverWW(final boolean backOnly, final List<Account> finalAccount) {
        ThreadManager.getInstance().submitTask("job-recoverWW", false, true, new Runnable() {
            @Override
            public void run() {
                recoverLoginIM(backOnly, finalAccount);
            }
        });
    }
}
