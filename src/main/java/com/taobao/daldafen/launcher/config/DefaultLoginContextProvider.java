/*
 * Exposes the foreground account's login data to the mtop login layer as a LoginInfo. Each call
 * refills sid, user id and nick from the current foreground account into one cached LoginInfo. The
 * cache is cleared when no account is in the foreground. The singleton lives in InstanceHolder.
 */
package com.taobao.daldafen.launcher.config;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.intl.android.mtop.login.LoginContextProvider;
import com.alibaba.intl.android.mtop.login.LoginInfo;

public class DefaultLoginContextProvider implements LoginContextProvider {
    private LoginInfo mLoginInfo = null;

    private DefaultLoginContextProvider() {
    }

    public static LoginContextProvider getInstance() {
        return InstanceHolder.sInstance;
    }

    @Override
    public LoginInfo getCurrentLoginInfo() {
        // Returns null when there is no foreground account. Otherwise the same LoginInfo object is
        // updated in place, so earlier holders of it also see the new sid, id and nick.
        LoginInfo li = null;
        if (mLoginInfo != null) {
            li = mLoginInfo;
        }

        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        if (account == null) {
            li = null;
        } else {
            if (li == null) {
                li = new LoginInfo();
            }
            li.sid = account.getMtopSid();
            li.userId = String.valueOf(account.getUserId());
            li.nickname = account.getNick();
        }

        mLoginInfo = li;

        return mLoginInfo;
    }

    /**
     * Holder idiom: the instance is created when InstanceHolder is first initialized, which
     * getInstance triggers, and JVM class initialization makes that creation thread-safe.
     */
    public static class InstanceHolder {
        static LoginContextProvider sInstance = new DefaultLoginContextProvider();

        private InstanceHolder() {}
    }
}
