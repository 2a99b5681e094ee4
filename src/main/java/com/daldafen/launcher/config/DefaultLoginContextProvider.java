/*
 * Gives the network layer the foreground account's session id, user id and nickname as login info,
 * through a singleton created when getInstance is first called. Each call refreshes one cached
 * LoginInfo in place from the current account, so a caller holding an earlier result also sees
 * later values. With no foreground account the cache is cleared and null is returned.
 */
package com.daldafen.launcher.config;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.intl.android.mtop.login.LoginContextProvider;
import com.alibaba.intl.android.mtop.login.LoginInfo;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DefaultLoginContextProvider implements LoginContextProvider {

    static {
        ReportUtil.by(-1423330190);
        ReportUtil.by(-543045613);
    }

    /**
     * Reached only through getInstance; the holder class defers construction until that first
     * call.
     */
    private DefaultLoginContextProvider() {
    }

    public static LoginContextProvider getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public LoginInfo getCurrentLoginInfo() {
        LoginInfo retInfo = loginInfo;
        IAccount forceAccount = CoreApiImpl.getInstance().getAccountBehalfImpl()
                .getForeAccount();

        if (forceAccount == null) {
            retInfo = null;
        } else {
            // The object is created only when the cache is empty, so later calls reuse and
            // overwrite the same instance.
            if (retInfo == null) {
                retInfo = new LoginInfo();
            }
            retInfo.sid = forceAccount.getMtopSid();
            // The numeric user id is sent as text.
            retInfo.userId = String.valueOf(forceAccount.getUserId());
            retInfo.nickname = forceAccount.getNick();
        }

        loginInfo = retInfo;
        return retInfo;
    }

    private LoginInfo loginInfo = null;

    private static class InstanceHolder {
        static {
            ReportUtil.by(-976084685);
        }

        static LoginContextProvider instance = new DefaultLoginContextProvider();
    }
}
