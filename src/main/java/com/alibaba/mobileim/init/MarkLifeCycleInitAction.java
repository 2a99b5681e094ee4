/*
 * Records in HermesAuthLifeCycle that IM initialisation has run.
 */
package com.alibaba.mobileim.init;

import com.alibaba.hermes.HermesAuthLifeCycle;
import com.alibaba.hermes.init.action.BaseInitAction;

class MarkLifeCycleInitAction extends BaseInitAction {

    @Override
    public void init() {
        HermesAuthLifeCycle.setHasInitAtm();
    }
}
