package com.alibaba.hermes.init.action;

import com.alibaba.dingpaas.base.DPSEngine;

/**
 * The start-up step of the PaaS IM engine: it creates the engine once, so that the IM core finds it
 * when the account logs in.
 */
public class PaaSInitAction extends BaseInitAction {

    @Override
    public void init() {
        if (DPSEngine.getDPSEngine() == null) {
            DPSEngine.createDPSEngine();
        }
    }
}
