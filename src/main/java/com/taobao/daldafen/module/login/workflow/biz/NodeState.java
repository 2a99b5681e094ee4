/*
 * Outcomes a node reports; the workflow picks the next node by this value.
 */
package com.taobao.daldafen.module.login.workflow.biz;

public enum  NodeState {
    /**
     * 成功
     */
    Success,
    /**
     * 失败
     */
    Failure,

    /**
     * 降级
     */
    Downgrade,

    /**
     * 判断结果：是
     */
    TRUE,

    /**
     * 判断结果：否
     */
    FALSE
}
