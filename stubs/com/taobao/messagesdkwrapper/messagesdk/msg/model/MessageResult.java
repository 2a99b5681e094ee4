// Stand-in for the message SDK wrapper: MessageResult, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class MessageResult {
    public java.util.Collection<? extends com.taobao.messagesdkwrapper.messagesdk.msg.model.Message> getData() { return null; }
    public Object isHasMore() { return null; }
}
