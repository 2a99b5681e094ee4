/*
 * Acts as a login and account-switch listener whose only action is setting the workbench reset
 * flag in DynamicModuleProxyController after each account switch; its three login and logout
 * callbacks do nothing.
 */
package com.taobao.daldafen.biz.login;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxyController;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchAccountCallback;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;

public class FileStoreManager implements LoginJdyCallback, ISwitchAccountCallback {
    @Override
    public void onPreLogout(IAccount account, boolean isAllLogout) {
    }

    @Override
    public void onPostLogoutAll() {

    }

    @Override
    public void onPostLogin(IAccount account, boolean isFastAccountLogin) {

    }

    @Override
    public void onPostSwitch(IAccount newAccount) {
        // Set on every switch, whatever the new account is.
        DynamicModuleProxyController.setResetWorkBenchFlag();
    }

}
