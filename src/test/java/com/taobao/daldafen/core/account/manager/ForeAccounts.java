package com.taobao.daldafen.core.account.manager;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;

import java.util.Map;

/**
 * Sets a test's signed-in (fore) account. Each start recovers the stored accounts on workers
 * (LoginModule's recovery job, the boot's account task); one still running would rebuild the fore
 * account from the store behind the test's back, so the account is set once they are done.
 */
public final class ForeAccounts {

    private ForeAccounts() {
    }

    public static void set(Account account) throws InterruptedException {
        awaitRecovery();
        AccountManager.getInstance().saveAndSetCurrentAccount(account);
    }

    /** Waits (5 s at most) for the start's recovery of the stored accounts, which signs them in again. */
    public static void awaitRecovery() throws InterruptedException {
        for (int i = 0; i < 100 && recovering(); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Stores an account with a live session and signs it in: a background recovery of the stored
     * accounts (another thread's account change starts one) then keeps it signed in.
     */
    public static Account signInWithSession(long userId, String nick, String longNick) throws InterruptedException {
        return signInWithSession(userId, nick, longNick, null);
    }

    /** The same, with the gateway session id (sid) of the live session. */
    public static Account signInWithSession(long userId, String nick, String longNick, String sid) throws InterruptedException {
        Account account = new Account();
        account.setMtopSid(sid);
        account.setUserId(userId);
        account.setNick(nick);
        account.setLongNick(longNick);
        account.setMtopToken("token-" + userId);
        account.setHavanaSessionExpiredTime(System.currentTimeMillis() / 1000 + 3600);
        account.setAccountLoginType(0);
        account.setSurviveStatus(2);
        AccountManager.getInstance().addAccount(account);
        set(account);
        return account;
    }

    private static boolean recovering() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName();
                if (name.startsWith("com.taobao.daldafen.module.login.api.LoginModule")
                        || name.equals("com.alibaba.icbu.app.boot.task.AsyncRecoverAccountTask")) {
                    return true;
                }
            }
        }
        return false;
    }
}
