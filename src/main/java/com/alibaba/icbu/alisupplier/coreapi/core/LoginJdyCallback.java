package com.alibaba.icbu.alisupplier.coreapi.core;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;

/**
 * 登录或者登出的回调
 */
public interface LoginJdyCallback {

    /**
     * 在登出之前调用，可用于执行登出前的操作
     * @param account 需要登出的账号
     * @param isLogoutAll 是否为全部登出
     */
    void onPreLogout(IAccount account,boolean isLogoutAll);

    /**
     * 在登录之后调用，可用于执行登录后的操作
     * @param account 需要登录的账号
     * @param isAutoLogin 是否为自动登录
     */
    void onPostLogin(IAccount account,boolean isAutoLogin);

    /**
     * 在全部登出之后调用，可用于执行登出后的操作，比如重置操作
     */
    void onPostLogoutAll();
}
