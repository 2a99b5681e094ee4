/*
 * Turns login, account-switch, workbench-switch, main-tab-reset and network-change events into
 * refresh events posted through IHintService. Account changes post a category refresh for the
 * affected account and a settings refresh. Network changes and logout-all post only a category
 * refresh for whichever account is in the foreground at that moment. The single instance registers
 * itself on MsgBus when it is built, and it stays registered because the code never unregisters
 * it.
 */
package com.taobao.daldafen.mc.adapter.base.notification;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.NetworkChangeEvent;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchAccountCallback;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchEWorkbentchCallback;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;

public class NotificationAdapterMN implements LoginJdyCallback, ISwitchAccountCallback, ISwitchEWorkbentchCallback {
    /**
     * Looked up once in the constructor; when no service is registered it stays null, and every
     * handler then does nothing.
     */
    private IHintService hintService;

    /**
     * Registering before the service lookup means network events can arrive while hintService is
     * still null, and the null checks cover that case.
     */
    private NotificationAdapterMN() {
        MsgBus.register(this);
        this.hintService = ServiceManager.getInstance().getService(IHintService.class);
    }

    /**
     * The holder's field is initialised when getInstance first touches it, so bus registration is
     * deferred until then.
     */
    public static class SingletonHolder {
        private static final NotificationAdapterMN sInstance = new NotificationAdapterMN();

        private SingletonHolder() {}
    }

    public static NotificationAdapterMN getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * The method name with "BackgroundThread" follows the MsgBus event convention for delivery off
     * the main thread.
     */
    public void onEventBackgroundThread(NetworkChangeEvent event) {
        if (hintService != null) {
            hintService.post(hintService.buildCategoryRefreshEvent(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick()), true);
        }
    }

    /**
     * Posts a category refresh for the given account with the second argument true, then a
     * settings refresh with false; callers must pass a non-null account.
     */
    private void dealWithBeForegroundAccount(IAccount account) {
        if (hintService != null) {
            hintService.post(hintService.buildCategoryRefreshEvent(account.getLongNick()), true);
            hintService.post(hintService.buildSettingsRefreshEvent(), false);
        }
    }

    @Override
    public void onPostLogin(IAccount account, boolean isReLogin) {
        // When isReLogin is true, nothing is posted.
        if (!isReLogin) {
            dealWithBeForegroundAccount(account);
        }
    }

    /**
     * Pre-logout needs no refresh, so this handler is left empty.
     */
    @Override
    public void onPreLogout(IAccount account, boolean isJdyLogout) {

    }

    @Override
    public void onPostLogoutAll() {
        if (hintService != null) {
            hintService.post(hintService.buildCategoryRefreshEvent(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick()), true);
        }
    }

    /**
     * Posts the same pair of refreshes as dealWithBeForegroundAccount, but for the current
     * foreground nick rather than a given account.
     */
    public void onResetMainTab() {
        if (hintService != null) {
            hintService.post(hintService.buildCategoryRefreshEvent(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick()), true);
            hintService.post(hintService.buildSettingsRefreshEvent(), false);
        }
    }

    /**
     * A switch always refreshes, unlike onPostLogin, which skips re-logins.
     */
    @Override
    public void onPostSwitch(IAccount account) {
        dealWithBeForegroundAccount(account);
    }

    @Override
    public void onPostSwitchEWorkbentch(IAccount account) {
        dealWithBeForegroundAccount(account);

    }
}
