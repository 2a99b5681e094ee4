package com.alibaba.hermes.init.initializer;

import android.app.Application;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.HermesModule;
import com.alibaba.hermes.init.action.BaseInitAction;

/**
 * The chain step that sets the hermes module up for the application: it hands the application and
 * its runtime context to HermesModule, which registers its sign-in and message-box listeners. Without
 * a runtime context yet the step does nothing.
 */
class HermesModuleInitAction extends BaseInitAction {

    @Override
    public void init() {
        Application application = SourcingBase.getInstance().getApplicationContext();
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        if (application == null || runtimeContext == null) {
            return;
        }
        HermesModule.getInstance().onApplicationCreate(application, runtimeContext);
    }
}
