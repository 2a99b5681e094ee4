// Stand-in for the message SDK wrapper: DataCallback, written from what the program's callers use.
package com.taobao.messagesdkwrapper.internal.tool.callback;

public class DataCallback<T> {
    public void onComplete() {}
    public void onData(Boolean arg0) {}
    public void onData(com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult arg0) {}
    public void onData(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation> arg0) {}
    public void onData(java.util.Map<String, Boolean> arg0) {}
    public void onError(String arg0, String arg1, Object arg2) {}
}
