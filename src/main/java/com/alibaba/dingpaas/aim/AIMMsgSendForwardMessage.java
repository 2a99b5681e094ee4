package com.alibaba.dingpaas.aim;

public class AIMMsgSendForwardMessage {
    public String cid;
    public java.util.ArrayList<String> mids;
    public java.util.ArrayList<com.alibaba.dingpaas.base.DPSUserId> receivers;
    public String getToCid() { return null; }
}
