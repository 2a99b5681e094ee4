package com.alibaba.icbu.openatm.helpers;

import com.alibaba.icbu.openatm.AccountManager;
import com.alibaba.icbu.openatm.provider.data.AccountInfo;

/**
 * The accounts whose IM login can be resumed with a token: the signed-in account, while the IM
 * service is signed in.
 */
public final class AccountStore {
    AccountStore() {
    }

    /**
     * The account of the key, or null when it is not the signed-in one.
     */
    public AccountInfo getAccountInfo(String accountKey) {
        AccountInfo current = AccountManager.getCurrentAccount();
        String currentId = current.getAccountId();
        if (accountKey == null || currentId == null || !accountKey.equals(FeatureFlags.getAccountKey(currentId))) {
            return null;
        }
        return current;
    }
}
