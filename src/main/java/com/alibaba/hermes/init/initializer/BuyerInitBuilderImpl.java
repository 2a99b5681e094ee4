/*
 * Fills the inherited action queue with five synchronous init steps that run in the order written;
 * the chain works because addAction returns the builder itself.
 */
package com.alibaba.hermes.init.initializer;

import android.app.Application;

import com.alibaba.hermes.init.action.PaaSInitAction;

public class BuyerInitBuilderImpl extends IMInitBuilderInterface {

    @Override
    public void init(Application appContext) {
        addAction(new PaaSInitAction())
                .addAction(new HermesModuleInitAction())
                .addAction(new PriveTecInitAction())
                .addAction(new HermesInitAction())
                .addAction(new VideoPreCacheInitAction());
    }
}
