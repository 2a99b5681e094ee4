package com.alibaba.hermes.init.action;

/**
 * One step of the IM module's start-up chain.
 */
public interface IBaseInitAction {

    /** The name the step is logged and tracked by. */
    String getActionName();

    /** Whether the chain stops before this step (the step and those after it do not run). */
    boolean shouldInterruptActionChain();

    /** Runs the step. */
    void init();
}
