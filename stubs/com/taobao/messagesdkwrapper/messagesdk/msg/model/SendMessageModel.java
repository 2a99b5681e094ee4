// Stand-in for the message SDK wrapper: SendMessageModel, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class SendMessageModel extends com.taobao.messagesdkwrapper.messagesdk.msg.model.Message {
    public SendMessageModel() {}
    public SendMessageModel(String arg0, int arg1, java.util.Map<String,Object> arg2, String arg3, java.util.Map<String,Object> arg4, java.util.Map<String,Object> arg5, java.util.List<com.taobao.messagesdkwrapper.messagesdk.model.Target> arg6) {}
    private java.util.HashMap<String,Object> mExt;
    private java.util.Map<String,Object> mLocalExt;

    public void setExt(java.util.HashMap<String,Object> arg0) { mExt = arg0; }
    public void setExt(java.util.Map<String,Object> arg0) {}
    public void setLocalExt(java.util.Map<String,Object> arg0) { mLocalExt = arg0; }
}
