// Stand-in for the message SDK wrapper: SendMessageProgress, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class SendMessageProgress {
    public com.taobao.messagesdkwrapper.messagesdk.msg.model.Message getMessage() { return null; }
    public int getProgress() { return 0; }
    public int getSendStatus() { return 0; }
}
