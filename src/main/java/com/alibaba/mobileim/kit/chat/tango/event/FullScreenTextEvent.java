/*
 * Carries the ids of a message to show as full-screen text and wraps itself as the params of an
 * EVENT_FULL_SCREEN_TEXT TangoEvent.
 */
package com.alibaba.mobileim.kit.chat.tango.event;

public class FullScreenTextEvent {
    public String messageId;
    public String conversationId;

    public FullScreenTextEvent(String msgId, String conversation) {
        this.messageId = msgId;
        this.conversationId = conversation;
    }

    public TangoEvent buildMsgClickEvent() {
        return TangoEvent.obtain(TangoEvent.EVENT_FULL_SCREEN_TEXT, this);
    }
}
