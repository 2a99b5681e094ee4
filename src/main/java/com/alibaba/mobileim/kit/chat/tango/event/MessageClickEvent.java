/*
 * Carries the message and conversation ids of a clicked message and wraps itself as the params of
 * an EVENT_MSG_CLICKED TangoEvent.
 */
package com.alibaba.mobileim.kit.chat.tango.event;

public class MessageClickEvent {
    public String messageId;
    public String conversationId;

    public MessageClickEvent(String messageId , String conversationId) {
        this.messageId = messageId;
        this.conversationId = conversationId;
    }

    public TangoEvent buildMsgClickEvent() {
        return TangoEvent.obtain(TangoEvent.EVENT_MSG_CLICKED, this);
    }
}
