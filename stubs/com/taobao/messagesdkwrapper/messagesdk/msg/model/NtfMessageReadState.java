// Stand-in for the message SDK wrapper: NtfMessageReadState, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class NtfMessageReadState {
    public com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode getCode() { return null; }
}
