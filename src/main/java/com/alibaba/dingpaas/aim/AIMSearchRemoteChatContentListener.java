/*
 * Result of a server-side content search: the hits plus paging info, or the error; both default to
 * no-ops.
 */
package com.alibaba.dingpaas.aim;

public interface AIMSearchRemoteChatContentListener {
    default void onFailure(com.alibaba.dingpaas.base.DPSError arg0) {}
    default void onSuccess(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMSearchRemoteChatResult> arg0, com.alibaba.dingpaas.aim.AIMSearchRemoteExtraInfo arg1) {}
}
