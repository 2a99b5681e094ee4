/*
 * Three run phases of a node. toString returns their display labels, not the constant names.
 */
package com.taobao.qianniu.module.login.workflow.core.node;

public enum NodeRunState {
    /**
     * 准备状态
     */
    READY("Ready"),
    /**
     * 运行状态
     */
    RUNNIG("Running"),
    /**
     * 完成状态
     */
    COMPLETED("Completed");

    private String mState;

    NodeRunState(String state) {
        mState = state;
    }

    @Override
    public String toString() {
        return mState;
    }
}
