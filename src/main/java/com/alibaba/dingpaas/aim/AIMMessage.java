package com.alibaba.dingpaas.aim;

public class AIMMessage {
    public Object bizInfo;
    public String cid;
    public Object content;
    public Long createdAt;
    public java.util.Map<String, String> extension;
    public Object localExtension;
    public String localid;
    public String mid;
    public java.util.List<com.alibaba.dingpaas.base.DPSUserId> receivers;
    public Object sender;
    private int mStatus;

    public boolean getBizInfo() { return false; }
    public String getCid() { return null; }
    public Object getContent() { return null; }
    public long getCreatedAt() { return 0; }
    public java.util.Map<String,String> getExtension() { return null; }
    public boolean getIsRead() { return false; }
    public boolean getIsRecall() { return false; }
    public java.util.Map<String, String> getLocalExtension() { return null; }
    public String getLocalid() { return null; }
    public String getMid() { return null; }
    public java.util.ArrayList<com.alibaba.dingpaas.base.DPSUserId> getReceivers() { return null; }
    public com.alibaba.dingpaas.base.DPSUserId getSender() { return null; }
    public com.alibaba.dingpaas.aim.AIMMsgSendStatus getStatus() { return null; }
    public int getUnreadCount() { return 0; }
    public void setStatus(int arg0) { mStatus = arg0; }
}
