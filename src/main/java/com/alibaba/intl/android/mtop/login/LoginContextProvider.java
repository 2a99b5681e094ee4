package com.alibaba.intl.android.mtop.login;

/**
 * Gives the gateway client the session of the account signed in now, or null when nobody is.
 */
public interface LoginContextProvider {
    LoginInfo getCurrentLoginInfo();
}
