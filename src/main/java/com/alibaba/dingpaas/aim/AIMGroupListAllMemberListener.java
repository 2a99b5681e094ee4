/*
 * Has the same three callbacks as AIMGroupGetMembersListener, but each has an empty default.
 */
package com.alibaba.dingpaas.aim;

public interface AIMGroupListAllMemberListener {
    default void onFailure(com.alibaba.dingpaas.base.DPSError arg0) {}
    default void onLocal(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMGroupMember> arg0) {}
    default void onRefresh(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMGroupMember> arg0) {}
}
