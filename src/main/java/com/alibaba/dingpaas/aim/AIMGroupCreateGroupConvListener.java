/*
 * Receives the new group conversation or a DPSError; both methods do nothing by default.
 */
package com.alibaba.dingpaas.aim;

public interface AIMGroupCreateGroupConvListener {
    default void onFailure(com.alibaba.dingpaas.base.DPSError arg0) {}
    default void onSuccess(com.alibaba.dingpaas.aim.AIMConversation arg0) {}
}
