/*
 * Process-wide singleton, created when the class loads. getCurrentAccount holds no account itself:
 * it asks AtmManager's instance on each call, so it returns whatever account that instance holds
 * at the time.
 */
package com.alibaba.icbu.app.seller.atm.account;

import com.alibaba.icbu.app.seller.atm.AtmManager;
import com.alibaba.icbu.app.seller.atm.data.Account;

/**
 * The signed-in IM account of the seller IM screens.
 */
public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public Account getCurrentAccount() {
        return AtmManager.getInstance().getAccount();
    }
}
