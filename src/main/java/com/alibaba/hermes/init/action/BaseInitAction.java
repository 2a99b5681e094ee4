package com.alibaba.hermes.init.action;

/**
 * A start-up step named after its class, that never stops the chain unless it says so.
 */
public abstract class BaseInitAction implements IBaseInitAction {

    @Override
    public String getActionName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean shouldInterruptActionChain() {
        return false;
    }
}
