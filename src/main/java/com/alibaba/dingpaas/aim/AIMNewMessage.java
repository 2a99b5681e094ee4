package com.alibaba.dingpaas.aim;

public class AIMNewMessage {
    public com.alibaba.dingpaas.aim.AIMMessage msg;
    public com.alibaba.dingpaas.aim.AIMMessage getMsg() { return null; }
    public Object getType() { return null; }
}
