/*
 * Step that opens the main screen through the registered switch-account callback using the stored
 * context, and reports success even when no callback is registered. It supplies a jump tip string
 * and no error text, and returns false from isUseMinTime.
 */
package com.taobao.daldafen.module.login.mutilaccount.step;

import android.content.Context;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.login.api.LoginModule;

public class JumpStep implements StepExecutor.Step {
    Context context;

    public JumpStep(Context context) {
        this.context = context;
    }

    @Override
    public boolean run() {
        if (LoginModule.getSwitchAccountCallback() != null) {
            LoginModule.getSwitchAccountCallback().openMainActivty(context);
        }
        return true;
    }

    @Override
    public String getStepErrString() {
        return null;
    }

    @Override
    public String getStepString() {
        return AppContext.getInstance().getContext().getString(R.string.jump_tip);
    }

    @Override
    public boolean isUseMinTime() {
        return false;
    }
}
