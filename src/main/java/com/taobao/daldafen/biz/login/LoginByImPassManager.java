/*
 * Pushes a logged-in or newly switched account's session into the network layer. It registers the
 * Mtop session, copies the user id, nick and token into SessionManager, injects the account's
 * cookies for the SSO domains, and stores the user id in global preferences. The work is handed to
 * ThreadManager, so the callbacks return before it finishes. Fast account logins are skipped,
 * while switches always refresh.
 */
package com.taobao.daldafen.biz.login;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchAccountCallback;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.SyncCookieManager;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.login4android.session.SessionManager;

public class LoginByImPassManager implements LoginJdyCallback, ISwitchAccountCallback {

    private static final String TAG = "LoginByImPassManager";

    /**
     * The holder class loads only when getInstance first runs, so class initialisation creates the
     * single instance lazily and once.
     */
    public static class SingletonHolder {
        private static final LoginByImPassManager sInstance = new LoginByImPassManager();

        private SingletonHolder() {}
    }

    private LoginByImPassManager() {

    }

    public static LoginByImPassManager getInstance() {
        return SingletonHolder.sInstance;
    }

    @Override
    public void onPreLogout(IAccount account, boolean isAllLogout) {

    }

    @Override
    public void onPostLogoutAll() {

    }

    @Override
    public void onPostLogin(IAccount account, boolean isFastAccountLogin) {
        // Fast account logins return here; only full logins and switches reach refreshCookie.
        if(isFastAccountLogin){
            return;
        }
        refreshCookie(account);
    }

    /**
     * The account must be non-null, because it is only read later on the worker thread, where a
     * null would fail away from the caller.
     */
    private void refreshCookie(final IAccount account){
        // 在后台线程中同步会话信息与 cookie
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                MtopWrapper.registerSessionInfo(account.getMtopSid(), account);

                String[] cookies = account.getMtopCookiesArray();

                SessionManager sessionManager = SessionManager.getInstance(AppContext.getInstance().getContext());
                // The SSO domain list is read first so the cookies can be injected for those
                // domains.
                String[] ssoList = sessionManager.getSsoDomainList();
                sessionManager.setUserId(String.valueOf(account.getUserId()));
                sessionManager.setNick(account.getNick());
                SyncCookieManager.injectCookie(cookies, ssoList);

                sessionManager.setLoginToken(account.getMtopToken());
                // The user id is also saved under "key_qap_session_store_userid" in the global
                // preferences.
                PriviVel.global().putString("key_qap_session_store_userid", String.valueOf(account.getUserId()));
            }
        }, "refreshCookie", true);

    }

    @Override
    public void onPostSwitch(IAccount account) {
        refreshCookie(account);
    }
}
