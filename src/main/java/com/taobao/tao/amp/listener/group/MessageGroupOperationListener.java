/*
 * Same shape for group operations: success or failure with an int and the operation, where a
 * String or a literal null second argument picks the String failure overload over the Object one.
 */
package com.taobao.tao.amp.listener.group;

public interface MessageGroupOperationListener {
    default void onGroupOperationFailed(int arg0, Object arg1, com.taobao.tao.amp.model.MessageGroupOperation messageGroupOperation) {}
    default void onGroupOperationFailed(int arg0, String arg1, com.taobao.tao.amp.model.MessageGroupOperation messageGroupOperation) {}
    default void onGroupOperationSuccess(int arg0, com.taobao.tao.amp.model.MessageGroupOperation messageGroupOperation) {}
}
