package com.alibaba.mobileim.utility;

/**
 * Conversation type checks: both methods return false for any arguments, including the tribe check
 * that takes a reply bar.
 */
public class IMConvUtil {
    public static boolean isTribeConvAndXIntergreted(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingReplyBar arg1) { return false; }
    public static boolean isTribeConversation(com.alibaba.mobileim.conversation.YWConversation arg0) { return false; }
}
