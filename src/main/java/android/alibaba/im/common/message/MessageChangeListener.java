package android.alibaba.im.common.message;

import android.alibaba.openatm.model.ImMessage;

import java.util.List;

/**
 * Follows the messages of the open conversation: the list was reloaded, one message changed, or
 * the other party's input status changed.
 */
public interface MessageChangeListener {

    void onMessageUpdate(List<ImMessage> messages);

    /**
     * @param type           what happened to the message (0 to 7 as the IM SDK numbers them; -1
     *                       for anything else)
     * @param message        the changed message
     * @param conversationId its conversation
     */
    void onMessageChanged(int type, ImMessage message, String conversationId);

    void onInputStatusChanged(int status);
}
