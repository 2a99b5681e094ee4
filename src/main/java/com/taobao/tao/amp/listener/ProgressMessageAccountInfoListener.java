/*
 * Account lookup callback shaped like MessageAccountInfoListener with an extra onProgress step
 * taking two ints; every method has a default that does nothing or returns null.
 */
package com.taobao.tao.amp.listener;

public interface ProgressMessageAccountInfoListener {
    default com.taobao.tao.amp.listener.MessageAccountInfoHook getAccountInfoHook() { return null; }
    default void onGetAccountInfoFailed(String reason) {}
    default void onGetAccountInfoSuccess(com.taobao.tao.amp.db.model.Contact contact) {}
    default void onGetBatchAccountInfoSuccess(java.util.Map<String,com.taobao.tao.amp.db.model.Contact> arg0) {}
    default void onProgress(int arg0, int arg1) {}
}
