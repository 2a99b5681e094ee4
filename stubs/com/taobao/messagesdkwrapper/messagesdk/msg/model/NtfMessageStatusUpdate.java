// Stand-in for the message SDK wrapper: NtfMessageStatusUpdate, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class NtfMessageStatusUpdate {
    public com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode getCode() { return null; }
    public String getConversationCode() { return null; }
    public int getStatus() { return 0; }
}
