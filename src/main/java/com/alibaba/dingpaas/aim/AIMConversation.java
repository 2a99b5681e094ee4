package com.alibaba.dingpaas.aim;

public class AIMConversation implements java.io.Serializable {
    public String bizType;
    public String cid;
    public boolean hasLastMsg;
    public String icon;
    public long modifyTime;
    public String title;
    public Object type;
    public java.util.List<com.alibaba.dingpaas.base.DPSUserId> userids;
    public String getCid() { return null; }
    public long getCreatedAt() { return 0; }
    public String getDraft() { return null; }
    public java.util.Map<String, String> getExtension() { return null; }
    public boolean getHasLastMsg() { return false; }
    public long getJoinTime() { return 0; }
    public com.alibaba.dingpaas.aim.AIMMessage getLastMsg() { return null; }
    public java.util.Map<String, String> getLocalExtension() { return null; }
    public long getModifyTime() { return 0; }
    public boolean getMuteNotification() { return false; }
    public int getRedPoint() { return 0; }
    public Object getStatus() { return null; }
    public Object getTitle() { return null; }
    public long getTopRank() { return 0; }
    public Object getType() { return null; }
    public java.util.Map<String, String> getUserExtension() { return null; }
    public java.util.ArrayList<com.alibaba.dingpaas.base.DPSUserId> getUserids() { return null; }
}
