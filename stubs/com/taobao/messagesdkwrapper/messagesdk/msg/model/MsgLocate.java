// Stand-in for the message SDK wrapper: MsgLocate, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class MsgLocate {
    private String mCid;
    private com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode mCode;

    public void setCid(String arg0) { mCid = arg0; }
    public void setCode(com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode arg0) { mCode = arg0; }
}
