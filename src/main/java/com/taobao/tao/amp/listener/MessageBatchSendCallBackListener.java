/*
 * Callback for sending a list of messages, with prepare and error steps that do nothing by
 * default.
 */
package com.taobao.tao.amp.listener;

public interface MessageBatchSendCallBackListener {
    default void onError(java.util.List<com.taobao.wireless.amp.im.api.model.AMPMessage> arg0, Object arg1) {}
    default void onPrepare(java.util.List<com.taobao.wireless.amp.im.api.model.AMPMessage> arg0, boolean arg1) {}
}
