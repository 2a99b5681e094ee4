/*
 * Runs account-switching work as background tasks and reports the outcome to the user as a short
 * toast. Both switch paths hand the actual switch to the shared MultiAccountManager singleton. Its
 * boolean result picks between a "switched to" message carrying the raw user ID and a failure
 * message. One path first logs out the current foreground account. A separate entry point only
 * asks AccountManager to recover accounts, on a task named like the one MultiAccountManager uses
 * for restoring back accounts.
 */
package com.taobao.daldafen.module.login.mutilaccount.model;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.auth.manager.AuthManager;

public class MultiAccountController {

    private static final String sTAG = "MultiAccountController";

    /**
     * Both managers are process-wide singletons, so every controller instance acts on the same
     * account state.
     */
    protected AccountManager accountManager = AccountManager.getInstance();

    protected MultiAccountManager multiAccountManager = MultiAccountManager.getInstance();

    /**
     * Only re-runs account recovery off the calling thread; it neither switches the foreground
     * account nor shows any toast.
     */
    public void handleSwitchEventForOtherApp() {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                accountManager.recoverAccounts();
            }
        }, "job-h_switch", false);
    }

    /**
     * Logs the fore account out (its token deleted when clearAccount is set) and then switches to
     * the given account, both on one task; the toast is that of submitSwitchAccountTask.
     */
    public void logoutAndSwitch(final boolean clearAccount, final String accountId, final int from) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // A null foreground nick means nobody is logged in, so no logout happens. Equality
                // with the target means the user is switching to the account already in front, and
                // logging it out first would sign out the account being switched to.
                String foreLongNick = accountManager.getForeAccountLongNick();
                if (foreLongNick != null && !foreLongNick.equals(accountId)) {
                    AuthManager.getInstance().logout(foreLongNick, clearAccount, null);
                }
                // The logout above finishes before this check because both run in order inside the
                // same task.
                if (multiAccountManager.switchAccount(accountId, from)) {
                    ToastUtils.showShort(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getString(
                            R.string.switch_to, UserNickHelper.getRawUserID(accountId)));
                } else {
                    ToastUtils.showShort(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getString(
                            R.string.switch_failed));
                }
            }
        }, "logout_switch_account", false);
    }

    /**
     * Same switch-and-toast sequence as logoutAndSwitch, but with no logout beforehand, so the
     * previous foreground account stays logged in.
     */
    public void submitSwitchAccountTask(final String accountId, final int from) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (multiAccountManager.switchAccount(accountId, from)) {
                    ToastUtils.showShort(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getString(
                            R.string.switch_to, UserNickHelper.getRawUserID(accountId)));
                } else {
                    ToastUtils.showShort(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getString(
                            R.string.switch_failed));
                }
            }
        }, "switch_account", false);
    }
}
