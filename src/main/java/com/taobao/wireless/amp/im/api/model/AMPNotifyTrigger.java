package com.taobao.wireless.amp.im.api.model;

public class AMPNotifyTrigger implements com.taobao.wireless.amp.im.api.model.BaseNotify {
    public Long getOwnerUserId() { return null; }
    public long getRelationUserId() { return 0; }
    public long getTriggerType() { return 0; }
    public long getTriggerUserId() { return 0; }
}
