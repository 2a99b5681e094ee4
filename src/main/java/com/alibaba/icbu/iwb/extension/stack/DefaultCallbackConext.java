package com.alibaba.icbu.iwb.extension.stack;

import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

/**
 * Callback for events the container fires on its own, where nobody waits for the answer: the
 * result is only written to the log.
 */
public class DefaultCallbackConext extends CallbackContext {

    private static final String sTAG = "DefaultCallbackConext";

    @Override
    public void success(BridgeResult result) {
        IWBLogUtils.d(sTAG, "event handled: " + result);
    }

    @Override
    public void fail(BridgeResult result) {
        IWBLogUtils.w(sTAG, "event failed: " + result);
    }

    @Override
    public void notify(BridgeResult result) {
        IWBLogUtils.d(sTAG, "event notify: " + result);
    }
}
