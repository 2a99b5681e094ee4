package com.taobao.wireless.amp.im.api.model;

public class AMPNotifyGroupUpdate implements com.taobao.wireless.amp.im.api.model.BaseNotify {
    public com.taobao.tao.amp.db.model.Group getCcode() { return null; }
    public String getContent() { return null; }
    public Object getOperatorUserId() { return null; }
    public Long getOwnerUserId() { return null; }
    public Object getTime() { return null; }
    public String getType() { return null; }
}
