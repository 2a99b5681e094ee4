package com.alibaba.mobileim.utility;

/**
 * Message helpers: addMsgExtScene changes nothing on either message type, and checkSendMsgEmpty,
 * the video control and talk-note checks and systemMessageCompat all return false for any input.
 */
public class ImUtils {
    public static void addMsgExtScene(com.alibaba.mobileim.conversation.YWMessage arg0) {}
    public static void addMsgExtScene(com.alibaba.mobileim.lib.model.message.Message arg0) {}
    public static boolean checkSendMsgEmpty(String arg0) { return false; }
    public static boolean isVideoControlMsg(com.alibaba.mobileim.conversation.YWMessage arg0) { return false; }
    public static boolean isVideoTalkNoteMsg(com.alibaba.mobileim.conversation.YWMessage arg0) { return false; }
    public static boolean systemMessageCompat(com.alibaba.mobileim.conversation.YWMessage arg0, String arg1) { return false; }
}
