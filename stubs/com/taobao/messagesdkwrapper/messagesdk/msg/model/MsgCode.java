// Stand-in for the message SDK wrapper: MsgCode, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class MsgCode {
    public MsgCode() {}
    public MsgCode(String arg0, Object arg1) {}
    public MsgCode(String arg0, String arg1) {}
    public String getClientId() { return null; }
    public String getMessageId() { return null; }
    public void onComplete() {}
    public void onData(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.Message> arg0) {}
    public void onError(String arg0, String arg1, Object arg2) {}
}
