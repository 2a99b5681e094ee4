/*
 * Step that logs the given account out through the supplied AuthManager and returns that call's
 * result, so a false result stops the executor's sequence. It supplies no error text, so a failed
 * logout shows no toast.
 */
package com.taobao.daldafen.module.login.mutilaccount.step;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.login.auth.manager.AuthManager;

public class LogoutStep implements StepExecutor.Step {

    String accountId;
    AuthManager authManager;

    /**
     * The AuthManager is passed in rather than fetched here, so the caller decides which instance
     * performs the logout.
     */
    public LogoutStep(String accountId, AuthManager authManager) {
        this.accountId = accountId;
        this.authManager = authManager;
    }

    @Override
    public String getStepErrString() {
        return null;
    }

    @Override
    public String getStepString() {
        return AppContext.getInstance().getContext().getString(R.string.doing_logout);
    }

    @Override
    public boolean isUseMinTime() {
        return true;
    }

    @Override
    public boolean run() {
        return authManager.logoutWithCallbackSerial(accountId, false);
    }

}
