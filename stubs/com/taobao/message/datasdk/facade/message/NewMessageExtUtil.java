// Stand-in for the message kit SDK: NewMessageExtUtil, written from what the program's callers use.
package com.taobao.message.datasdk.facade.message;

public class NewMessageExtUtil {
    public static boolean isLocal(com.taobao.messagesdkwrapper.messagesdk.msg.model.Message arg0) { return false; }
    public static void setLocal(com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel arg0, boolean arg1) {}
}
