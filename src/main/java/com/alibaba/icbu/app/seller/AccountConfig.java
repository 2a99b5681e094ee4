package com.alibaba.icbu.app.seller;

/**
 * The logged-in account as the older seller screens name it: its id keys the values each
 * account keeps.
 */
public final class AccountConfig {
    private AccountConfig() {
    }

    /** The login id of the account; null when nobody is logged in. */
    public static String getAccountId() {
        return Global.getAccountId();
    }

    /** The name the account logs in with, shown where a page names the account; null when nobody is logged in. */
    public static String getAccountName() {
        return Global.getAccountId();
    }
}
