/*
 * Hooks the login module calls around login and logout. For example, LoginModule calls
 * execLoginCallback for each recovered account, with hasAuth taken from the account's survive
 * status.
 */
package com.taobao.daldafen.module.login.api.callback;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;

public interface LoginCallback {

    void execPreLogoutCallbackSerial(Account fromAccount, boolean fromLogin);

    void execPreLogoutCallback(Account fromAccount, boolean fromLogin);

    void execLoginCallbackSerial(Account account, boolean hasAuth);

    void execLoginCallback(Account account, boolean hasAuth);

    void execPostLogoutAllSerial();

    void execPostLogoutAllCallback();
}
