/*
 * Implements the login module's callback interface by forwarding each login, pre-logout and
 * post-logout-all call to the LoginJdyCallbackExecutor singleton. Each plain and Serial method
 * maps one-to-one onto the executor method of the same name, so any ordering or threading is
 * whatever the executor applies.
 */
package com.taobao.daldafen.login;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.login.LoginJdyCallbackExecutor;
import com.taobao.daldafen.module.login.api.callback.LoginCallback;

public class QnLoginCallback implements LoginCallback {
    static {
        ReportUtil.by(-429804354);
        ReportUtil.by(-1041472331);
    }

    @Override
    public void execLoginCallback(Account account, boolean isForce) {
        // The account and force flag pass through unchanged, and the executor instance is fetched
        // anew on each call.
        LoginJdyCallbackExecutor.getInstance().execLoginCallback(account, isForce);
    }

    @Override
    public void execLoginCallbackSerial(Account account, boolean isForce) {
        LoginJdyCallbackExecutor.getInstance().execLoginCallbackSerial(account, isForce);
    }

    @Override
    public void execPreLogoutCallback(Account account, boolean isForce) {
        LoginJdyCallbackExecutor.getInstance().execPreLogoutCallback(account,isForce);
    }

    @Override
    public void execPreLogoutCallbackSerial(Account account, boolean isForce) {
        LoginJdyCallbackExecutor.getInstance().execPreLogoutCallbackSerial(account, isForce);
    }

    @Override
    public void execPostLogoutAllCallback() {
        LoginJdyCallbackExecutor.getInstance().execPostLogoutAllCallback();
    }

    @Override
    public void execPostLogoutAllSerial() {
        LoginJdyCallbackExecutor.getInstance().execPostLogoutAllSerial();
    }
}
