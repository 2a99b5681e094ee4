package com.alibaba.mobileim.utility;

public interface IMConvUtil {
    static boolean isTribeConvAndXIntergreted(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingReplyBar arg1) { return false; }
    static boolean isTribeConversation(com.alibaba.mobileim.conversation.YWConversation arg0) { return false; }
}
