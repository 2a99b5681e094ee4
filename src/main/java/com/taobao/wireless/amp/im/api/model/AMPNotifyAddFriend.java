package com.taobao.wireless.amp.im.api.model;

public class AMPNotifyAddFriend implements com.taobao.wireless.amp.im.api.model.BaseNotify {
    public String getCcode() { return null; }
    public String getContent() { return null; }
    public Long getOwnerUserId() { return null; }
    public Long getReceiverId() { return null; }
    public Long getSendTime() { return null; }
    public long getSenderId() { return 0; }
}
