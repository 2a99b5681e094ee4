/*
 * Receives login-state callbacks as plain arguments and forwards them to LoginJdyCallbackExecutor.
 * onJdyLoginCallback chooses the handler from a numeric code: 1 for post-login, 2 for pre-logout,
 * 3 for post-logout-all, the same codes LoginCallbackAdapterMN packs on the sending side. A single
 * instance, created when the class loads, is shared through getInstance.
 */
package com.taobao.daldafen.mc.adapter.base;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.taobao.daldafen.biz.login.LoginJdyCallbackExecutor;

public class LoginCallbackAdapterMC {

    private static LoginCallbackAdapterMC instance = new LoginCallbackAdapterMC();

    private LoginCallbackAdapterMC() {}

    /**
     * Any code other than 1, 2 or 3 is ignored silently. The afterLoginService flag becomes
     * "online" for code 1 and "isJdyLogout" for code 2; for code 3, longNick and the flag are both
     * unused.
     */
    public void onJdyLoginCallback(String longNick, boolean afterLoginService, int loginMethod) {
        switch (loginMethod) {
            case 1:
                onPostLogin(longNick, afterLoginService);
                break;
            case 2:
                onPreLogout(longNick, afterLoginService);
                break;
            case 3:
                onPostLogoutAll();
                break;
            default:
                break;
        }
    }

    /**
     * Resolves the nick to an account first; if no account is found, the callback is dropped with
     * no error.
     */
    public void onPostLogin(String longNick, boolean online) {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(longNick);
        if (account != null) {
            LoginJdyCallbackExecutor.getInstance().execLoginCallback(account, online);
        }
    }

    /**
     * Like onPostLogin, does nothing when the nick matches no account.
     */
    public void onPreLogout(String longNick, boolean isJdyLogout) {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(longNick);
        if (account != null) {
            LoginJdyCallbackExecutor.getInstance().execPreLogoutCallback(account, isJdyLogout);
        }
    }

    /**
     * Needs no account lookup, because the executor's all-logout callback takes no arguments.
     */
    public void onPostLogoutAll() {
        LoginJdyCallbackExecutor.getInstance().execPostLogoutAllCallback();
    }

    public static LoginCallbackAdapterMC getInstance() {
        return instance;
    }
}
