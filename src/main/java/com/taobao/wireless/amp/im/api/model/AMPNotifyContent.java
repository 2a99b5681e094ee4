package com.taobao.wireless.amp.im.api.model;

public class AMPNotifyContent implements com.taobao.wireless.amp.im.api.model.BaseNotify {
    public String getActiveContent() { return null; }
    public String getCcode() { return null; }
    public String getCode() { return null; }
    public String getContent() { return null; }
    public Long getOwnerUserId() { return null; }
    public Long getReceiverId() { return null; }
    public Object getTemplateContent() { return null; }
    public Object getTime() { return null; }
}
