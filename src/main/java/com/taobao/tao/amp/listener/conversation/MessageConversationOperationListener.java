/*
 * Callback for a conversation operation, given an int and the operation on success or failure;
 * failure has String and Object overloads, and a String argument, or a literal null, selects the
 * String one as the more specific type.
 */
package com.taobao.tao.amp.listener.conversation;

public interface MessageConversationOperationListener {
    default void onConversationOperationFailed(int arg0, String arg1, com.taobao.tao.amp.model.MessageConversationOperation messageConversationOperation) {}
    default void onConversationOperationFailed(int arg0, Object arg1, com.taobao.tao.amp.model.MessageConversationOperation messageConversationOperation) {}
    default void onConversationOperationSuccess(int arg0, com.taobao.tao.amp.model.MessageConversationOperation messageConversationOperation) {}
}
