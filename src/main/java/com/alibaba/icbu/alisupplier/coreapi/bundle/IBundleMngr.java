/*
 * Declares the registry for IBundle modules: add them, fetch one by name, run their init, and send
 * them lifecycle events for app start, boot steps, login, logout, account and language switches,
 * and lazy init.
 */
package com.alibaba.icbu.alisupplier.coreapi.bundle;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;

public interface IBundleMngr {


    void register(IBundle bundle);

    IBundle getBundle(String name);

    //APP启动事件分发

    void dispatchBootEvent(int eventID, Object arg1, Object arg2);

    void initBundles();

    void dispatchAppCreate();

    // 登陆成功事件分发
    void dispatchLoginSuccess(Account account);

    //注销事件分发
    void dispatchLogout(Account account);

    void dispatchLogoutAll();

    void dispatchSwitchAccount(Account account);

    void dispatchSwitchLanguage(Account account, String newLang);

    boolean dispatchLazyInit(int pri, Object key);


}
