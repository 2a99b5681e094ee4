/*
 * Login contract: starts the logout dialog activity and tells whether a URL is a login URL.
 */
package com.alibaba.icbu.alisupplier.coreapi.login;

public interface ILoginManager {
    void startLogoutDialogActivity();

    boolean isLoginUrl(String url);
}
