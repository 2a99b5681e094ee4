/*
 * Mutable message passed to bundles: what holds one of the EVENT_ codes, account names the account
 * involved, and arg1 and arg2 carry untyped extra data. No constructor or check ties what to a
 * known code.
 */
package com.alibaba.icbu.alisupplier.coreapi.bundle;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;

public class BundleEvent {
    public static final int EVENT_APP_CREATE = 1000;
    public static final int EVENT_LOGIN_SUCCESS = 1010;
    public static final int EVENT_BEFORE_LOGOUT = 1011;
    public static final int EVENT_LOGOUT_ALL = 1012;
    public static final int EVENT_SWITCH_ACCOUNT_SUCCESS = 1020; //  切换帐号成功
    public static final int EVENT_SWITCH_LANGUAGE = 1021; // 语言切换
    public static final int EVENT_BOOT_PLUGIN_READY = 1101;
    public static final int EVENT_BOOT_UPGRADE_DB = 1102;
    public static final int EVENT_LAZY_INIT = 1300;

    public int what;
    public Account account;
    public Object arg1;
    public Object arg2;
}
