/*
 * Receives the result of sending an ImMessage; progress callbacks are optional and ignored by
 * default.
 */
package android.alibaba.im.common.message;

import android.alibaba.openatm.model.ImMessage;

public interface MessageSendCallback {
    default void onProgress(ImMessage message, int progress) {

    }

    void onSendMsgSuccess(ImMessage message);

    void onSendMsgError(ImMessage message, Throwable e, String msg);
}
