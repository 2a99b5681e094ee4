// Stand-in for the OpenIM (mobileim) SDK: YWMessageChannel, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {
    public static com.alibaba.mobileim.conversation.YWMessage createAudioMessage(String arg0, int arg1, int arg2, String arg3) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createCustomMessage(com.alibaba.mobileim.conversation.YWCustomMessageBody arg0) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createGeoMessage(double arg0, double arg1, String arg2) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createGifImageMessage(String arg0, String arg1, int arg2, int arg3, int arg4) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createImageMessag(String arg0, String arg1, int arg2, int arg3, int arg4, String arg5) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createImageMessage(String arg0, String arg1, int arg2, int arg3, int arg4, String arg5) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createImageMessage(String arg0, String arg1, int arg2, int arg3, int arg4, String arg5, Object arg6) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createInternalCustomMessage(com.alibaba.mobileim.conversation.YWCustomMessageBody arg0) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createLocalSystemMessage(String arg0) { return null; }
    public static String createProfileCardMessage(String arg0, String arg1, String arg2, String arg3, String arg4, int arg5) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createShortVideoMessage(String arg0, String arg1, int arg2, int arg3, int arg4, int arg5, boolean arg6) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createShortVideoMessage(String arg0, Object arg1, int arg2, int arg3, int arg4, int arg5, boolean arg6) { return null; }
    public static com.alibaba.mobileim.lib.model.message.Message createTemplateMessage(String arg0, String arg1) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createTextMessage(String arg0) { return null; }
    public static com.alibaba.mobileim.conversation.YWMessage createWithdrawMessage(com.alibaba.mobileim.conversation.YWMessage arg0) { return null; }
}
