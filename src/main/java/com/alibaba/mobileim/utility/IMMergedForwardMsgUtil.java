package com.alibaba.mobileim.utility;

public interface IMMergedForwardMsgUtil {
    static com.alibaba.mobileim.conversation.YWMessage createMergedForwardMsg(com.alibaba.mobileim.YWIMCore arg0, java.util.List<com.alibaba.mobileim.conversation.YWMessage> arg1, String arg2, boolean arg3) { return null; }
    static boolean isMessageCanBeForwarded(com.alibaba.mobileim.conversation.YWMessage arg0, boolean arg1) { return false; }
}
