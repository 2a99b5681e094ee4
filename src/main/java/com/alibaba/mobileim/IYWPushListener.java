/*
 * Two overloads, one message from a contact or from a tribe, both defaulting to nothing.
 */
package com.alibaba.mobileim;

public interface IYWPushListener {
    default void onPushMessage(com.alibaba.mobileim.contact.IYWContact arg0, com.alibaba.mobileim.conversation.YWMessage arg1) {}
    default void onPushMessage(com.alibaba.mobileim.gingko.model.tribe.YWTribe arg0, com.alibaba.mobileim.conversation.YWMessage arg1) {}
}
