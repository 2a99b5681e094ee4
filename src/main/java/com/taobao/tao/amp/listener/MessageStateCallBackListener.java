/*
 * Callback for a state change; onFail takes either a String or any Object, and every default does
 * nothing.
 */
package com.taobao.tao.amp.listener;

public interface MessageStateCallBackListener {
    default void onFail(String arg0, long arg1, Object arg2) {}
    default void onFail(Object arg0, long arg1, Object arg2) {}
    default void onSuccess(Boolean arg0, long arg1, Object arg2) {}
}
