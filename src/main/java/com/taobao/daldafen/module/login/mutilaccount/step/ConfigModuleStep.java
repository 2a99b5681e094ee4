/*
 * Step that asks the registered switch-account callback to configure modules, passing the stored
 * remote flag through. It reports success whether or not a callback is registered, shows a
 * module-setup tip while running, and has no error text for a failure toast.
 */
package com.taobao.daldafen.module.login.mutilaccount.step;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.login.api.LoginModule;

public class ConfigModuleStep implements StepExecutor.Step {
    boolean remote;

    public ConfigModuleStep(boolean remote) {
        this.remote = remote;
    }

    @Override
    public boolean run() {
        if (LoginModule.getSwitchAccountCallback() != null) {
            LoginModule.getSwitchAccountCallback().configModuleStep(remote);
        }
        return true;
    }

    @Override
    public String getStepErrString() {
        return null;
    }

    @Override
    public String getStepString() {
        return AppContext.getInstance().getContext().getString(R.string.layout_client_module_tip);
    }

    @Override
    public boolean isUseMinTime() {
        return true;
    }
}
