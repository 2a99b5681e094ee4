// Stand-in for the outside library com.alibaba.util (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.util;

import com.alibaba.mobileim.conversation.YWMessage;

public interface IKeepClassForProguard {
    Object aliyw_videochat_line_busy = null;
    Object calling_you = null;
    Object init = null;

    default void getSystemService(String arg0) {}
    default void sendMessage(YWMessage arg0, long arg1, Object arg2) {}
}
