package com.alibaba.icbu.openatm.activity.seller;

/**
 * Account-pwd login, token login, account with auth code login.
 */
enum LOGIN_TYPE {
    /**
     * Stored in AtmLoginActivity.loginType when the screen switches mode.
     */
    LOGIN_ACCOUNT, LOGIN_TOKEN, LOGIN_ACCOUNT_AND_AUTH_CODE
}
