package com.alibaba.icbu.openatm;

import com.alibaba.icbu.openatm.provider.data.AccountInfo;
import com.alibaba.mobileim.channel.j;

/**
 * The signed-in account of the IM screens of this package.
 */
public final class AccountManager {
    private static final AccountInfo CURRENT = new AccountInfo();

    private AccountManager() {
    }

    public static AccountInfo getCurrentAccount() {
        return CURRENT;
    }

    public static AccountInfo getAccount() {
        return CURRENT;
    }

    /**
     * The IM channel client of the old login; there is none here, so null.
     */
    public static j getWxClient() {
        return null;
    }
}
