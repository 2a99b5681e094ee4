package com.alibaba.icbu.app.seller.atm.data;

import com.alibaba.icbu.openatm.AccountManager;

/**
 * The signed-in IM account of the seller IM screens.
 */
public class Account {

    public boolean isLoggedIn() {
        return AccountManager.getCurrentAccount().isLoggedIn();
    }

    /**
     * The member's login id, or null when no one is signed in.
     */
    public String getUserId() {
        return AccountManager.getCurrentAccount().getUserId();
    }

    /**
     * Signs out of IM; the "logout" local broadcast tells the screens when it is done.
     */
    public void logout() {
        AccountManager.getCurrentAccount().logout();
    }

    /**
     * The current time in milliseconds, as the device knows it.
     */
    public long getServerTime() {
        return System.currentTimeMillis();
    }
}
