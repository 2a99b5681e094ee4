// Stand-in for the OpenIM (mobileim) SDK: ShopConversation, written from what the program's callers use.
package com.alibaba.mobileim.lib.presenter.conversation;

public class ShopConversation {
    public com.alibaba.mobileim.conversation.YWMessage getConversationModel() { return null; }
    public String getTargetId() { return null; }
}
