// Stand-in for the message SDK wrapper: MessageSummary, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class MessageSummary {
    public Object getCode() { return null; }
    public String getContent() { return null; }
    public long getSendTime() { return 0; }
    public int getStatus() { return 0; }
}
