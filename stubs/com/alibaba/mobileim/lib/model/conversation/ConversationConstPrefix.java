// Stand-in for the OpenIM (mobileim) SDK: ConversationConstPrefix, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.conversation;

public class ConversationConstPrefix {
    public static String getTribeID(String arg0) { return null; }
}
