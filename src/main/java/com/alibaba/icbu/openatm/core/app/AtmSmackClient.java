package com.alibaba.icbu.openatm.core.app;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.openatm.AccountManager;
import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.activity.seller.AtmLoginActivity;
import com.alibaba.icbu.openatm.provider.data.AccountInfo;

/**
 * Brings the IM connection of the signed-in account back: with the account's own sign-in
 * (LoginManager), or through the IM login screen when a new login is required.
 */
public final class AtmSmackClient {
    private static final AtmSmackClient INSTANCE = new AtmSmackClient();

    private AtmSmackClient() {
    }

    public static AtmSmackClient getInstance() {
        return INSTANCE;
    }

    /**
     * Logs the account in again; relogin opens the IM login screen instead.
     */
    public void reconnect(Activity activity, boolean relogin) {
        if (relogin) {
            if (activity != null) {
                activity.startActivity(new Intent(activity, AtmLoginActivity.class));
            }
            return;
        }
        AccountInfo account = AccountManager.getAccount();
        AtmContext.getInstance().getLoginManager().login(account.getAccountId(), null, true);
    }
}
