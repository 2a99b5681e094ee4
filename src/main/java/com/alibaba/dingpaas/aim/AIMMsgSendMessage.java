package com.alibaba.dingpaas.aim;

public class AIMMsgSendMessage {
    public String cid;
    public Object extension;
    public java.util.Map<String,String> localExtension;
    public java.util.ArrayList<com.alibaba.dingpaas.base.DPSUserId> receivers;
    public java.util.HashMap<String, String> getExtension() { return null; }
}
