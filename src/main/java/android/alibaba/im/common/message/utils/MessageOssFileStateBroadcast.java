/*
 * Publishes the upload state of a media message as an in-process local broadcast with action
 * "com.alibaba.intent.action.progressChange", so receivers registered with LocalBroadcastManager
 * can update that message. The three public senders fix the state code and progress, and each one
 * passes them to a single private builder. State 1 with progress 0 marks preprocessing, state 2
 * carries the progress given, and state 2 with progress 100 marks completion.
 */
package android.alibaba.im.common.message.utils;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * OSS发送消息状态更改广播。
 */
public class MessageOssFileStateBroadcast {

    public static void sendMsgPreProcessingBroadcast(String messageId, String messageClientId) {
        internalSendStateOverBroadcast(messageId, messageClientId, 1, 0, -1, -1);
    }

    /**
     * Progress is passed through as given, and a negative fileSize or mediaDuration leaves that
     * extra out of the intent.
     */
    public static void sendMsgStateChangeBroadcast(String messageId, String messageClientId, int ossProgress, long fileSize, long mediaDuration) {
        internalSendStateOverBroadcast(messageId, messageClientId, 2, ossProgress, fileSize, mediaDuration);
    }

    public static void sendMsgStateOverBroadcast(String messageId, String messageClientId) {
        internalSendStateOverBroadcast(messageId, messageClientId, 2, 100, -1, -1);
    }

    /**
     * Optional extras are put only when present: a null client id, or a negative size or duration
     * such as the -1 the other senders pass, omits the key. Receivers must therefore check whether
     * a key exists rather than rely on its value.
     */
    private static void internalSendStateOverBroadcast(String messageId, String messageClientId, int state, int progress, long fileSize, long duration) {
        Intent action = new Intent("com.alibaba.intent.action.progressChange");
        action.putExtra("messageId", messageId);
        if (messageClientId != null) {
            action.putExtra("messageClientId", messageClientId);
        }
        action.putExtra("state", state);
        action.putExtra("progress", progress);
        if (fileSize >= 0) {
            action.putExtra("fileSize", fileSize);
        }
        if (duration >= 0) {
            action.putExtra("duration", duration);
        }
        // The application context from SourcingBase is used, so a caller needs no Context of its
        // own, and the broadcast never leaves this process.
        LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).sendBroadcast(action);
    }

}
