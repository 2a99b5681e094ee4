/*
 * Converts messages between the IM kit's YWMessage and the ImMessage model, in both directions.
 * The YWMessage-to-ImMessage path builds a contact from the author id, converts the message, and
 * then maps the numeric send and read states onto ImMessage enums. The reverse path rebuilds a
 * Message from the message element and copies over the id, the time and the conversation id.
 */
package com.alibaba.mobileim.kit.chat.tango.utils;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.factory.WxImUserFactory;
import android.alibaba.openatm.openim.factory.WxMessageUtils;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;

public class MessageConverter {


    public static ImMessage ywMessageToImMessage(YWMessage ywMsg) {
        String authorUserId = ywMsg.getAuthorUserId();
        ImMessage message = WxMessageUtils.convertMessage(ywMsg, WxImUserFactory.createContact(authorUserId, "", authorUserId));
        // Send codes 0 to 5 map one-to-one onto ImMessage send statuses; any other code leaves the
        // status as convertMessage produced it.
        switch (ywMsg.getHasSend().getValue()) {
            case 0:
                message.setSendStatus(ImMessage.SendStatus._SEND_NONE);
                break;
            case 1:
                message.setSendStatus(ImMessage.SendStatus._SEND_ING);
                break;
            case 2:
                message.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);
                break;
            case 3:
                message.setSendStatus(ImMessage.SendStatus._RECEIVED);
                break;
            case 4:
                message.setSendStatus(ImMessage.SendStatus._READED);
                break;
            case 5:
                message.setSendStatus(ImMessage.SendStatus._SEND_FAILED);
                break;
        }
        // Only 0 and 1 count as unread and read; every other value becomes unknown.
        switch (ywMsg.getMsgReadStatus()) {
            case 0:
                message.setReadStatus(ImMessage.ReadStatus._UNREAD);
                break;
            case 1:
                message.setReadStatus(ImMessage.ReadStatus._READ);
                break;
            default:
                message.setReadStatus(ImMessage.ReadStatus._UNKNOWN);
        }

        return message;
    }

    public static YWMessage imMessageToYwMessage(ImMessage msg) {
        // The cast requires the converted element to be a Message, or a ClassCastException is
        // thrown.
        Message message = (Message) WxMessageUtils.convertMessage(msg.getMessageElement());
        // The id must be a decimal long string, or parseLong throws NumberFormatException.
        message.setMsgId(Long.parseLong(msg.getId()));
        // Milliseconds are cut to whole seconds by integer division, so 1500 ms becomes 1.
        message.setTime(msg.getSendTimeInMillisecond() / 1000L);
        message.setConversationId(msg.getConversationId());
        return message;
    }
}
