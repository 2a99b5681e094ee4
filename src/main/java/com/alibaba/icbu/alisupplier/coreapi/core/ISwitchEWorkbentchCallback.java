/*
 * Declares one callback, which receives the current account once that account has switched into
 * workbench mode.
 */
package com.alibaba.icbu.alisupplier.coreapi.core;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;

public interface ISwitchEWorkbentchCallback {

    /**
     * 切换到工作台之后调用
     *
     * @param account 当前的账号，已经切换到工作台模式
     */
    public void onPostSwitchEWorkbentch(IAccount account);
}
