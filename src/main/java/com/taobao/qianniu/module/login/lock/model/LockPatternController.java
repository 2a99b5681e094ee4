/*
 * Unlocks by gesture by wrapping LockPatternManager for pattern storage and adding the account
 * side effects of clearing a pattern. It also keeps the unlock retry counter in global preferences
 * under "lp-try-num". clearPatternAndLogout clears the pattern first. Then, if the workflow engine
 * reports it is working, each logged-in account is reset locally; otherwise logout is handed to
 * AuthController.safeLogoutAll(true). SetAccountEvent carries a type constant and an optional
 * pattern string.
 */
package com.taobao.qianniu.module.login.lock.model;

import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.auth.controller.AuthController;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;

import java.util.List;

/**
 * 手势解锁控制
 */
public class LockPatternController {
    private final static String sTag = "LockPatternController";

    /**
     * Public, so callers can also reach the manager directly and bypass this wrapper.
     */
    public LockPatternManager lockPatternManager = new LockPatternManager();
    private AccountManager accountManager = AccountManager.getInstance();
    private AuthController authController = new AuthController();

    static {
        ReportUtil.by(1782608307);
    }

    public static class SetAccountEvent {
        public final static int TYPE_SET_PATTERN = 0;
        public final static int TYPE_CLEAR_PATTERN = 1;

        /**
         * The constructor always overwrites this default.
         */
        public int type = TYPE_SET_PATTERN;
        public String pattern;

        static {
            ReportUtil.by(-1611239202);
        }

        public SetAccountEvent(int type) {
            this.type = type;
        }
    }

    public boolean hasPattern() {
        return lockPatternManager.hasPattern();
    }

    public String getPattern() {
        return lockPatternManager.getPattern();
    }

    public void clearPattern() {
        lockPatternManager.clearPattern();
    }

    public void clearPatternAndLogout() {
        lockPatternManager.clearPattern();
        // Picks between resetting accounts one by one here and the controller's bulk logout.
        if (DefaultWrokflowEngine.getInstance().working()) {
            logoutAllAccounts();
        } else {
            authController.safeLogoutAll(true);
        }

    }

    public void setPattern(String pattern) {
        lockPatternManager.setPattern(pattern);
    }

    public void setLastCompareTime(long time) {
        lockPatternManager.setLastCompareTime(time);
    }

    /**
     * Resets the survive state of an account.
     *
     * @param accountLongNick
     */
    private void resetAccountState(String accountLongNick) {
        LogUtil.d(sTag, "resetSurvive");

        // A null nick skips the update; otherwise the survive status is set to 0.
        if (accountLongNick != null) {
            accountManager.updateSurviveStatus(accountLongNick, 0);
        }
    }

    private boolean clearAccountLogin(String accountId) {
        // Converts the nick to a raw user id before clearing; the returned flag is ignored by
        // resetAccount.
        return accountManager.clearLoginInfo(UserNickHelper.getRawUserID(accountId));
    }

    /**
     * Steps run in order: login info is cleared only when isAutoLogin is set, then the survive
     * status is reset, then the cached current account.
     */
    private void resetAccount(String accountLongNick, boolean isAutoLogin) {
        if (isAutoLogin) {
            clearAccountLogin(accountLongNick);
        }
        resetAccountState(accountLongNick);

        accountManager.resetCacheCurrentAccount(accountLongNick);
    }

    private void logoutAllAccounts() {
        List<Account> accountList = accountManager.queryLoginedList();
        // A null or empty list means there is nothing to reset.
        if (accountList == null || accountList.size() == 0) {
            return;
        }
        for (Account account : accountList) {
            // Always passes true, so the stored login info of every logged-in account is cleared.
            resetAccount(account.getLongNick(), true);
        }
    }

    /**
     * 获得尝试解锁次数
     *
     * @param tryCount
     * @return
     */
    public int getTryCount(int tryCount) {
        // tryCount is only the fallback, returned when no count has been stored.
        return PriviVel.global().getInt("lp-try-num", tryCount);
    }

    private long getAccountUserId(String account) {
        com.alibaba.icbu.alisupplier.coreapi.account.model.Account acc = accountManager.getAccount(account);
        // An unknown account yields 0 rather than throwing.
        return acc == null ? 0 : acc.getUserId();
    }

    /**
     * 获取当前前台账号
     *
     * @return
     */
    public String getForeAccountNick() {
        return accountManager.getForeAccountLongNick();
    }

    /**
     * 设置解锁尝试次数
     *
     * @param tryCount
     */
    public void setTryCount(int tryCount) {
        // Writes the same key that getTryCount reads.
        PriviVel.global().putInt("lp-try-num", tryCount);
    }

}
