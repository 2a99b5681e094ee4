// Stand-in for the message SDK wrapper: MessageMgr, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg;

public class MessageMgr {
    public static Object getInstance(Object arg0, String arg1) { return null; }
}
