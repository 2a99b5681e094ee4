/*
 * Callback for loading messages: a list on success or a text on failure; both defaults do nothing.
 */
package com.taobao.tao.amp.listener;

public interface MessageLoadCallBackListener {
    default void onMessageLoadFailed(boolean arg0, String arg1) {}
    default void onMessageLoadSuccess(boolean arg0, java.util.List<com.taobao.wireless.amp.im.api.model.AMPMessage> arg1) {}
}
