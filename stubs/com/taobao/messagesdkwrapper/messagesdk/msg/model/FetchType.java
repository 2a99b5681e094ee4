// Stand-in for the message SDK wrapper: FetchType, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class FetchType {
    public static com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType FetchTypeNew = null;
    public static com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType FetchTypeOld = null;
}
