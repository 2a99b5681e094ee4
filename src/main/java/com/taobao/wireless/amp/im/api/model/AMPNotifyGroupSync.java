package com.taobao.wireless.amp.im.api.model;

public class AMPNotifyGroupSync implements com.taobao.wireless.amp.im.api.model.BaseNotify {
    public String getCcode() { return null; }
    public Long getOwnerUserId() { return null; }
}
