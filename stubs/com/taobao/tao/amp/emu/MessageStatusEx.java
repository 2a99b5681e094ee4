// Stand-in for the AMP messaging SDK: MessageStatusEx, written from what the program's callers use.
package com.taobao.tao.amp.emu;

public class MessageStatusEx {
    public static String failed = "failed";
    public static String read = "read";
    public static String send = "send";
    public static String sending = "sending";
    public static String unread = "unread";
}
