package com.alibaba.mobileim.utility;

/**
 * Merged forwarding of messages: createMergedForwardMsg returns null for any list, and
 * isMessageCanBeForwarded returns false, so no message passes that check.
 */
public class IMMergedForwardMsgUtil {
    public static com.alibaba.mobileim.conversation.YWMessage createMergedForwardMsg(com.alibaba.mobileim.YWIMCore arg0, java.util.List<com.alibaba.mobileim.conversation.YWMessage> arg1, String arg2, boolean arg3) { return null; }
    public static boolean isMessageCanBeForwarded(com.alibaba.mobileim.conversation.YWMessage arg0, boolean arg1) { return false; }
}
