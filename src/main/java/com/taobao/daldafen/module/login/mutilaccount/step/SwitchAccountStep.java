/*
 * Step that switches the active account by delegating to the MultiAccountManager singleton with
 * the account id and an int source value, and returns that call's boolean as its own result. It
 * supplies a switching tip and no error text, so a failed switch shows no toast.
 */
package com.taobao.daldafen.module.login.mutilaccount.step;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.login.mutilaccount.model.MultiAccountManager;

public class SwitchAccountStep implements StepExecutor.Step {

    MultiAccountManager multiAccountManager = MultiAccountManager.getInstance();
    String accountId;
    int from;

    public SwitchAccountStep(String accountId, int from) {
        this.accountId = accountId;
        this.from = from;
    }

    @Override
    public boolean run() {
        return multiAccountManager.switchAccount(accountId, from);
    }

    @Override
    public String getStepErrString() {
        return null;
    }

    @Override
    public String getStepString() {
        return AppContext.getInstance().getContext().getString(R.string.switching_account);
    }

    @Override
    public boolean isUseMinTime() {
        return false;
    }
}
