/*
 * Push callbacks for messages added (each wrapped with its send or receive source), removed or
 * stored; all default to doing nothing.
 */
package com.alibaba.dingpaas.aim;

public interface AIMMsgListener {
    default void onAddedMessages(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMNewMessage> arg0) {}
    default void onRemovedMessages(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMMessage> arg0) {}
    default void onStoredMessages(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMMessage> arg0) {}
}
