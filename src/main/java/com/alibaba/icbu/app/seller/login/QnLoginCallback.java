/*
 * Connects the login module's LoginCallback interface to LoginJdyCallbackExecutor. Each method
 * forwards its arguments unchanged to the same-named method on the executor's singleton. This
 * covers login, logout of all accounts, and pre-logout, each in a plain form and a Serial form.
 * Behaviour and ordering therefore come entirely from the executor.
 */
package com.alibaba.icbu.app.seller.login;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.taobao.daldafen.biz.login.LoginJdyCallbackExecutor;
import com.taobao.daldafen.module.login.api.callback.LoginCallback;

public class QnLoginCallback implements LoginCallback {
    @Override
    public void execLoginCallback(Account account, boolean auto) {
        LoginJdyCallbackExecutor.getInstance().execLoginCallback(account, auto);
    }

    @Override
    public void execLoginCallbackSerial(Account account, boolean auto) {
        LoginJdyCallbackExecutor.getInstance().execLoginCallbackSerial(account, auto);
    }

    @Override
    public void execPostLogoutAllCallback() {
        LoginJdyCallbackExecutor.getInstance().execPostLogoutAllCallback();
    }

    @Override
    public void execPostLogoutAllSerial() {
        LoginJdyCallbackExecutor.getInstance().execPostLogoutAllSerial();
    }

    @Override
    public void execPreLogoutCallback(Account account, boolean logoutActively) {
        LoginJdyCallbackExecutor.getInstance().execPreLogoutCallback(account, logoutActively);
    }

    @Override
    public void execPreLogoutCallbackSerial(Account account, boolean logoutActively) {
        LoginJdyCallbackExecutor.getInstance().execPreLogoutCallbackSerial(account, logoutActively);
    }
}
