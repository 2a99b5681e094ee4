package com.alibaba.mobileim.channel;

public class DispatchMsgWrapper implements com.alibaba.mobileim.channel.IDispatchMsg {
    public Object addParam(String arg0) { return null; }
    public Object addParam(java.util.List<com.alibaba.mobileim.channel.message.MessageItem> arg0) { return null; }
    public Object addParam(java.util.Map arg0) { return null; }
    public Object setDispatchMsgType(Object arg0) { return null; }
    public void setMsgIdentify(String arg0) {}
    public Object setTimeToNotify(long arg0) { return null; }
}
