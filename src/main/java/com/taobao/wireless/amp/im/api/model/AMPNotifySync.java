package com.taobao.wireless.amp.im.api.model;

/**
 * Pushed when new messages wait on the server: the owner should sync from time on.
 */
public class AMPNotifySync implements BaseNotify {
    private Long ownerUserId;
    private Long time;

    @Override
    public Long getOwnerUserId() { return ownerUserId; }
    @Override
    public void setOwnerUserId(Long ownerUserId) { this.ownerUserId = ownerUserId; }
    public Long getTime() { return time; }
    public void setTime(Long time) { this.time = time; }
}
