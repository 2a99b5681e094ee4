package com.alibaba.icbu.openatm;

import android.alibaba.openatm.util.ImUtils;

/**
 * Account constants of the IM screens of this package.
 */
public final class AccountConstants {
    /**
     * Put before a bare member id to make the IM account id.
     */
    public static final String ACCOUNT_PREFIX = ImUtils.SITE_ENALIINT;

    private AccountConstants() {
    }
}
