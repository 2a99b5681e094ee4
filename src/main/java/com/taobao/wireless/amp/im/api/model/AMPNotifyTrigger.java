package com.taobao.wireless.amp.im.api.model;

/**
 * Pushed when triggerUserId did something (triggerType) that concerns the relation with
 * relationUserId, so their data and conversation are fetched again.
 */
public class AMPNotifyTrigger implements BaseNotify {
    private Long ownerUserId;
    private long relationUserId;
    private long triggerType;
    private long triggerUserId;

    @Override
    public Long getOwnerUserId() { return ownerUserId; }
    @Override
    public void setOwnerUserId(Long ownerUserId) { this.ownerUserId = ownerUserId; }
    public long getRelationUserId() { return relationUserId; }
    public void setRelationUserId(long relationUserId) { this.relationUserId = relationUserId; }
    public long getTriggerType() { return triggerType; }
    public void setTriggerType(long triggerType) { this.triggerType = triggerType; }
    public long getTriggerUserId() { return triggerUserId; }
    public void setTriggerUserId(long triggerUserId) { this.triggerUserId = triggerUserId; }
}
