package com.taobao.wireless.amp.im.api.model;

public class AMPNotifySync implements com.taobao.wireless.amp.im.api.model.BaseNotify {
    public Long getOwnerUserId() { return null; }
    public Long getTime() { return null; }
}
