// Stand-in for the OpenIM (mobileim) SDK: YWMessageLoader, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

/**
 * Every method is empty or returns null: nothing is loaded, stored or deleted, and no callback or
 * listener is ever called, while the SDK works on the device's message store.
 */
public class YWMessageLoader {
    public Object addMessageListener(Object arg0) { return null; }
    public void addMessageListener(com.alibaba.mobileim.conversation.IYWMessageListener arg0) {}
    public void deleteAllMessage() {}
    public void deleteMessage(com.alibaba.mobileim.conversation.YWMessage arg0) {}
    public Object loadAllCustomMessage(com.alibaba.mobileim.channel.event.IWxCallback arg0, long arg1) { return null; }
    public Object loadAtMessages(com.alibaba.mobileim.conversation.YWMessage arg0, int arg1, int arg2, Object arg3) { return null; }
    public java.util.List<com.alibaba.mobileim.conversation.YWMessage> loadMessage(int arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) { return null; }
    public java.util.List<com.alibaba.mobileim.conversation.YWMessage> loadMessage(int arg0, Object arg1) { return null; }
    public java.util.List<com.alibaba.mobileim.conversation.YWMessage> loadMessage(int arg0, long arg1, boolean arg2, com.alibaba.mobileim.channel.event.IWxCallback arg3) { return null; }
    public java.util.List<com.alibaba.mobileim.conversation.YWMessage> loadMessage(int arg0, long arg1, boolean arg2, Object arg3) { return null; }
    public void loadMoreMessage(com.alibaba.mobileim.channel.event.IWxCallback arg0) {}
    public void loadMoreMessage(int arg0, Object arg1) {}
    public java.util.List<com.alibaba.mobileim.conversation.YWMessage> loadMsgContext(com.alibaba.mobileim.conversation.YWMessage arg0, int arg1, int arg2, com.alibaba.mobileim.channel.event.IWxCallback arg3) { return null; }
    public Object removeMessageListener(Object arg0) { return null; }
    public void removeMessageListener(com.alibaba.mobileim.conversation.IYWMessageListener arg0) {}
    public void updateMessageTODB(com.alibaba.mobileim.conversation.YWMessage arg0) {}
}
