package com.taobao.wireless.amp.im.api.model;

/**
 * Pushed when a conversation (type cvs) or a user's data (type user, targetUserId) changed on the
 * server, so the stored copy is fetched again.
 */
public class AMPNotifyUpdate implements BaseNotify {
    private String ccode;
    private Long ownerUserId;
    private Long targetUserId;
    private String type;

    public String getCcode() { return ccode; }
    public void setCcode(String ccode) { this.ccode = ccode; }
    @Override
    public Long getOwnerUserId() { return ownerUserId; }
    @Override
    public void setOwnerUserId(Long ownerUserId) { this.ownerUserId = ownerUserId; }
    public Long getTargetUserId() { return targetUserId; }
    public void setTargetUserId(Long targetUserId) { this.targetUserId = targetUserId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
