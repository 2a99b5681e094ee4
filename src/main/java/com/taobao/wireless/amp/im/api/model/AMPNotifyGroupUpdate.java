package com.taobao.wireless.amp.im.api.model;

/**
 * Pushed when a group's data changed: the group (ccode), the kind of change (type, a
 * GroupUpdateType code), who made it and when.
 */
public class AMPNotifyGroupUpdate implements BaseNotify {
    private String ccode;
    private String type;
    private String content;
    private Long operatorUserId;
    private Long ownerUserId;
    private Long time;

    public String getCcode() { return ccode; }
    public void setCcode(String ccode) { this.ccode = ccode; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Long getOperatorUserId() { return operatorUserId; }
    public void setOperatorUserId(Long operatorUserId) { this.operatorUserId = operatorUserId; }
    @Override
    public Long getOwnerUserId() { return ownerUserId; }
    @Override
    public void setOwnerUserId(Long ownerUserId) { this.ownerUserId = ownerUserId; }
    public Long getTime() { return time; }
    public void setTime(Long time) { this.time = time; }
}
