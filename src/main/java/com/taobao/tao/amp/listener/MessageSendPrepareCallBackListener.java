package com.taobao.tao.amp.listener;

import com.taobao.wireless.amp.im.api.model.AMPMessage;

/**
 * Told how sending a message goes: prepared (built and stored, or not), upload progress, success
 * and failure. All steps are optional to handle.
 */
public interface MessageSendPrepareCallBackListener {

    /** The message was built and stored (success true), or could not be (message may be null). */
    default void onPrepare(AMPMessage message, boolean success) {}

    /** Upload progress, 0..100, of a message with media. */
    default void onProgress(AMPMessage message, int progress) {}

    default void onSuccess(AMPMessage message) {}

    default void onFail(AMPMessage message, String reason) {}
}
