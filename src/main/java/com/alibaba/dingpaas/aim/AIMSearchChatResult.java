package com.alibaba.dingpaas.aim;

public class AIMSearchChatResult {
    public com.alibaba.dingpaas.aim.AIMMessage message;
    public Object getMessage() { return null; }
}
