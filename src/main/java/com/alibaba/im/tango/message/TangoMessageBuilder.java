/*
 * Copies an IM engine message into the flat `DtMessageModel` that the chat pages use. Enum states
 * are turned into ordinals, and a default ordinal is used when the message has no state.
 */
package com.alibaba.im.tango.message;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.im.tango.model.DtMessageModel;

/**
 * Builds the chat pages' message models from the IM engine's messages.
 */
public class TangoMessageBuilder {

    /**
     * The model of one message seen by selfAliId; null for a null message.
     */
    @Nullable
    public static DtMessageModel buildMessageModel(@Nullable ImMessage message, String selfAliId) {
        if (message == null) {
            return null;
        }
        DtMessageModel model = new DtMessageModel();
        model.messageId = message.getId();
        model.clientId = message.getClientId();
        model.conversationId = message.getConversationId();
        model.senderId = message.getSenderId();
        // An empty `selfAliId` gives false even when the sender is also empty, since
        // `TextUtils.equals` counts two nulls as equal.
        model.isSelf = !TextUtils.isEmpty(selfAliId) && TextUtils.equals(selfAliId, model.senderId);
        model.createdAt = message.getSendTimeInMillisecond();
        model.msgType = message.getMsgType();
        ImMessageElement element = message.getMessageElement();
        // With no element, `messageType`, `content` and `extension` keep the model's defaults.
        if (element != null) {
            model.messageType = element.getType() != null ? element.getType().name() : null;
            model.content = element.content();
            model.extension = element.getExtraInfo();
        }
        // Stored as an ordinal, so reordering `SendStatus` changes the numbers the model carries;
        // a missing status becomes the `_SEND_NONE` ordinal.
        model.sendStatus = message.getSendStatus() != null ? message.getSendStatus().ordinal() : ImMessage.SendStatus._SEND_NONE.ordinal();
        ImMessage.ReadStatus readStatus = message.getSelfReadStatus();
        // A missing read status becomes the `_UNKNOWN` ordinal, under the same ordering rule.
        model.readStatus = readStatus != null ? readStatus.ordinal() : ImMessage.ReadStatus._UNKNOWN.ordinal();
        model.isLocal = message.isLocalMsg();
        model.isRecall = message.isRecall();
        model.localExtension = message.getLocalExt();
        return model;
    }
}
