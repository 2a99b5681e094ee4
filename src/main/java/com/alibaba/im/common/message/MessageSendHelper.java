/*
 * Static helper whose single method takes a send callback, a nullable message and an integer error
 * code.
 */
package com.alibaba.im.common.message;

import androidx.annotation.Nullable;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.im.common.message.MessageSendCallback;

final public class MessageSendHelper {

    public static void dispatchSendCallback(MessageSendCallback messageSendResultCallback, @Nullable ImMessage message, int error) {
    }
}
