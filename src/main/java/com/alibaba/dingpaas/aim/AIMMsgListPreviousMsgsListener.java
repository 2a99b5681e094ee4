/*
 * Result of listPreviousMsgs, shaped like the next-page listener, but both callbacks default to
 * doing nothing, so overriding one suffices.
 */
package com.alibaba.dingpaas.aim;

public interface AIMMsgListPreviousMsgsListener {
    default void onFailure(java.util.ArrayList<java.util.ArrayList<com.alibaba.dingpaas.aim.AIMMessage>> arg0, com.alibaba.dingpaas.base.DPSError arg1) {}
    default void onSuccess(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMMessage> arg0, boolean arg1) {}
}
