package com.alibaba.im.common.message;

import android.alibaba.openatm.model.ImMessage;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Follows the messages of the open conversation: messages arrived, the list was reloaded, one
 * message's state changed, or the other party's input status changed.
 */
public interface MessageChangeListener {

    /**
     * Messages arrived in the conversation.
     *
     * @param messages   the conversation's messages
     * @param imMessage  the message that arrived
     * @param arriveType how it arrived
     */
    void onMessageChanged(String conversationId, List<ImMessage> messages, ImMessage imMessage, int arriveType);

    void onMessageUpdate(List<ImMessage> messages);

    void onMessageUpdate(@NonNull ImMessage imMessage, int state);

    void onInputStatusChanged(int status);

    /**
     * The extensions of these messages changed. By default nothing is done.
     */
    default void onUpdateMsgsExt(List<ImMessage> messages) {
    }

    /**
     * Messages of the conversation came in through a sync with the server.
     *
     * @param messages  the conversation's messages
     * @param imMessage the first message of the synced batch
     */
    default void onAddMsgsBySyncRemote(String conversationId, List<ImMessage> messages, ImMessage imMessage) {
    }
}
