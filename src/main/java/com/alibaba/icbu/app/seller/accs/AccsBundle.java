/*
 * Ties the ACCS and Agoo push connection to the app's lifecycle and login callbacks through one
 * eagerly created singleton. On app creation it applies environment settings, registers service
 * ids in the main process only, initializes the connection and third-party channels, runs a
 * throttled unbind of all Agoo users, and listens for connectivity changes. Login and account
 * switch reinitialize the connection and bind the user; logout paths unbind. Two synchronized id
 * sets are shared between these callbacks and the IM status listeners added at login. Because
 * listeners are never removed, they check the logged-in set before acting.
 */
package com.alibaba.icbu.app.seller.accs;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.accs.AccsEnvironment;
import android.alibaba.support.accs.AccsUserManager;
import android.app.Application;
import android.content.IntentFilter;

import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;
import com.alibaba.icbu.alisupplier.poplayer.channel.EastOnlinePushService;
import com.alibaba.icbu.app.seller.accs.third.ThirdPushChannel;
import com.alibaba.icbu.app.seller.tools.StrictModeTools;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.login.ConnectionStatus;
import com.alibaba.im.common.login.ImLoginService;
import com.alibaba.openatm.util.ImAbUtils;
import com.taobao.accs.EventReceiver;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccsBundle extends AbsBundle {

    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static AccsBundle instance = new AccsBundle();

    /**
     * Ids that already have an IM login-status listener. Entries are never removed, so repeated
     * logins of one account register at most one listener.
     */
    private final Set<String> mAgooListenerUserIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Ids whose login has not been followed by logout. Login adds to it, onBeforeLogout removes
     * one id and onLogoutAll clears it. Listeners read it to decide whether to act.
     */
    private final Set<String> mAgooLoggedInUserIds = Collections.synchronizedSet(new HashSet<String>());

    public static AccsBundle getInstance() {
        return instance;
    }

    private AccsBundle(){}

    @Override
    public void registerServices() {

    }

    @Override
    public String getName() {
        return "accsBundle";
    }

    @Override
    public void onAppCreate() {
        // The environment is applied here, before service ids are registered, and again right
        // before initialize.
        handleAccsEnvironment();

        boolean isMainProcess = AppContext.getInstance().isMainProcess();

        AccsInterface accsInterface = AccsInterface.getInstance();
        // Service-id routing is registered only in the main process; other processes initialize
        // without it.
        if (isMainProcess) {
            accsInterface.registerServiceId("powermsg", "com.alibaba.android.powermsgbridge.AccsReceiverService");
            accsInterface.registerServiceId("pmmonitor", "com.alibaba.android.powermsgbridge.AccsReceiverService");
            accsInterface.registerServiceId("icbu-smart-delivery", EastOnlinePushService.class.getName());
            accsInterface.registerServiceId("orange", "com.taobao.orange.accssupport.OrangeAccsService");
        }

        Application application = SourcingBase.getInstance().getApplicationContext();
        handleAccsEnvironment();

        accsInterface.initialize(application, isMainProcess);

        ThirdPushChannel.initThirdPushChannel(application);

        // Runs after initialize, so the daily unbind goes through an already initialized
        // connection.
        checkNeedUnbindAllUser();

        // register network state broadcast
        try {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            // Any failure registering the receiver is swallowed so the rest of app creation is not
            // affected.
            application.registerReceiver(new EventReceiver(), filter);
        }catch (Throwable t) {

        }
    }

    @Override
    public void onLoginSuccess(final Account account) {
        Application application = SourcingBase.getInstance().getApplicationContext();
        final AccsInterface accsInterface = AccsInterface.getInstance();
        // The connection is reinitialized before binding so the bindings below apply to the fresh
        // session.
        accsInterface.reinitialize(application, AppContext.getInstance().isMainProcess());

        // ACCS is bound to the foreground account from AccountManager, which can differ from the
        // account passed in, while Agoo uses the passed account; with no foreground account only
        // Agoo is bound.
        AccountEntity accountEntity = AccountManager.getInstance().getForeAccount();
        if (accountEntity != null) {
            accsInterface.bindAccsUser(application, "" + accountEntity.getUserId());
        }
        accsInterface.bindAgooUser(application, String.valueOf(account.getUserId()));

        // One listener is added per account. While that account is logged in, it rebinds Agoo
        // whenever IM reaches AUTHED and unbinds it only when IM reports a kick-off.
        final String agooUserId = String.valueOf(account.getUserId());
        mAgooLoggedInUserIds.add(agooUserId);
        // Short-circuit order matters: with the AB flag off the id is not recorded, so a later
        // login with the flag on can still add the listener; with it on, add returns false for an
        // id seen before and no second listener is attached.
        if (ImAbUtils.bindAgooWhenImLogin() && mAgooListenerUserIds.add(agooUserId)) {
            ImLoginService loginService = ImEngine.withAliId(String.valueOf(account.getUserId())).getLoginService();
            loginService.addLoginStatusChangeListener((status, code, message, detailMessage) -> {
                // After logout the listener stays registered but does nothing until the same id
                // logs in again.
                if (mAgooLoggedInUserIds.contains(agooUserId)) {
                    if (status == ConnectionStatus.AUTHED) {
                        accsInterface.bindAgooUser(application, String.valueOf(account.getUserId()));
                    } else if (loginService.isKickOff()) {
                        accsInterface.unbindAgooUser(application, String.valueOf(account.getUserId()));
                    }
                }
            });
        }
    }

    @Override
    public void onBeforeLogout(Account account) {
        // The id is removed before unbinding so a concurrent AUTHED callback cannot bind it again.
        mAgooLoggedInUserIds.remove(String.valueOf(account.getUserId()));
        AccsInterface.getInstance().unbindAgooUser(SourcingBase.getInstance().getApplicationContext(), String.valueOf(account.getUserId()));
    }

    @Override
    public void onLogoutAll() {
        mAgooLoggedInUserIds.clear();
        AccsInterface.getInstance().unbindAllUser(SourcingBase.getInstance().getApplicationContext());
    }

    @Override
    public void onSwitchAccount(Account account) {
        Application application = SourcingBase.getInstance().getApplicationContext();
        AccsInterface accsInterface = AccsInterface.getInstance();
        // Unlike login, both bindings here come from the foreground account, and no IM listener is
        // added; nothing is bound if there is no foreground account.
        accsInterface.reinitialize(application, AppContext.getInstance().isMainProcess());

        AccountEntity accountEntity = AccountManager.getInstance().getForeAccount();
        if (accountEntity != null) {
            accsInterface.bindAccsUser(application, "" + accountEntity.getUserId());
            accsInterface.bindAgooUser(application, String.valueOf(accountEntity.getUserId()));
        }
    }

    private void handleAccsEnvironment() {
        AccsEnvironment env = AccsEnvironment.getAccsEnvironment();
        // Log printing follows the app debug flag, TLog is always on, and the environment type is
        // overridden only when the runtime context reports debug.
        env.ennablePrintLog = AppContext.getInstance().isDebug();
        env.ennableTLog = true;
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            env.environmentType = StrictModeTools.getAccsEnvValue(SourcingBase.getInstance().getApplicationContext(), true);
        }
    }

    public void checkNeedUnbindAllUser() {
        // Throttles a full Agoo unbind to once per 24 hours (1000*60*60*24L = 86,400,000 ms) using
        // a stored timestamp that defaults to 0, so the first run always unbinds.
        long lastUnbindTime = AppCacheSharedPreferences.getCacheLong(SourcingBase.getInstance().getApplicationContext(),
                "lastUnbindTime", 0L);
        long currentTime = System.currentTimeMillis();

        // Example: last unbind at T, run at T+1h gives 3,600,000 and is skipped; at T+25h it
        // unbinds and stores the new time. If the clock goes back, the difference is negative and
        // unbinding waits until a full day has passed.
        if (currentTime - lastUnbindTime > 1000 * 60 * 60 * 24L) {
            AccsUserManager.unbindAllAgooUserId(SourcingBase.getInstance().getApplicationContext());
            AppCacheSharedPreferences.putCacheLong(SourcingBase.getInstance().getApplicationContext(),
                    "lastUnbindTime", currentTime);
        }
    }

}
