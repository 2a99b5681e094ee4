/*
 * Result of a send: progress as a double, then success or failure. All callbacks default to
 * no-ops.
 */
package com.alibaba.dingpaas.aim;

public interface AIMMsgSendMsgListener {
    default void onFailure(com.alibaba.dingpaas.base.DPSError arg0) {}
    default void onProgress(double arg0) {}
    default void onSuccess(com.alibaba.dingpaas.aim.AIMMessage arg0) {}
}
