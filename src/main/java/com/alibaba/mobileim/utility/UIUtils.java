package com.alibaba.mobileim.utility;

/**
 * Message display helpers: handleHtml returns null, and the own-message and one-page checks return
 * false for any message, on both the YWMessage and ImMessage types.
 */
public class UIUtils {
    public static CharSequence handleHtml(Object arg0, android.app.Application arg1, String arg2, android.alibaba.support.func.AFunc arg3) { return null; }
    public static boolean isMyselfMsg(com.alibaba.mobileim.conversation.YWMessage arg0, String arg1) { return false; }
    public static boolean isOnePageMessage(android.alibaba.openatm.model.ImMessage arg0) { return false; }
    public static boolean isOnePageMessage(com.alibaba.mobileim.conversation.YWMessage arg0) { return false; }
}
