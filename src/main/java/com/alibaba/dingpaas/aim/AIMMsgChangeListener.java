/*
 * Callbacks for changes to messages already known. Each takes the batch of changed messages,
 * except media send progress, which takes one progress object. Every method defaults to doing
 * nothing, so an implementer overrides only the changes it needs.
 */
package com.alibaba.dingpaas.aim;

public interface AIMMsgChangeListener {
    default void onMsgExtensionChanged(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMMessage> arg0) {}
    default void onMsgLocalExtensionChanged(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMMessage> arg0) {}
    default void onMsgReadStatusChanged(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMMessage> arg0) {}
    default void onMsgRecalled(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMMessage> arg0) {}
    default void onMsgSendMediaProgressChanged(com.alibaba.dingpaas.aim.AIMMsgSendMediaProgress arg0) {}
    default void onMsgStatusChanged(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMMessage> arg0) {}
    default void onMsgUnreadCountChanged(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMMessage> arg0) {}
    default void onMsgUserExtensionChanged(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMMessage> arg0) {}
}
