// Stand-in for the message SDK wrapper: ConversationService, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg;

public class ConversationService {

    public static class EventListener {
    }
}
