/*
 * Receives the added group members or a DPSError; both methods do nothing by default.
 */
package com.alibaba.dingpaas.aim;

public interface AIMGroupAddMembersListener {
    default void onFailure(com.alibaba.dingpaas.base.DPSError arg0) {}
    default void onSuccess(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMGroupMember> arg0) {}
}
