package com.taobao.wireless.amp.im.api.model;

/**
 * Pushed when new messages of the group (ccode) wait on the server.
 */
public class AMPNotifyGroupSync implements BaseNotify {
    private String ccode;
    private Long ownerUserId;

    public String getCcode() { return ccode; }
    public void setCcode(String ccode) { this.ccode = ccode; }
    @Override
    public Long getOwnerUserId() { return ownerUserId; }
    @Override
    public void setOwnerUserId(Long ownerUserId) { this.ownerUserId = ownerUserId; }
}
