package com.taobao.wireless.amp.im.api.model;

public class AMPNotifyUpdate implements com.taobao.wireless.amp.im.api.model.BaseNotify {
    public String getCcode() { return null; }
    public Long getOwnerUserId() { return null; }
    public Object getTargetUserId() { return null; }
    public String getType() { return null; }
}
