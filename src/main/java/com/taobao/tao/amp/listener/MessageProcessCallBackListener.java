/*
 * Callback for processing messages; the default success handler returns false and the default
 * failure handler does nothing.
 */
package com.taobao.tao.amp.listener;

public interface MessageProcessCallBackListener {
    default void onMessageProcessFailed(String arg0, long arg1, long arg2, int arg3) {}
    default boolean onMessageProcessSuccess(long arg0, java.util.List<com.taobao.wireless.amp.im.api.model.AMPMessage> arg1, boolean arg2, int arg3) { return false; }
}
