// Stand-in for the message SDK wrapper: MessageReceiverState, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class MessageReceiverState {
    public Object getUnread() { return null; }
}
