// Stand-in for the message SDK wrapper: MessageService, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg;

public class MessageService {

    public static class EventListener {
    }
}
