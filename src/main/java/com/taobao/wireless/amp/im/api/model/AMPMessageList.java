package com.taobao.wireless.amp.im.api.model;

public class AMPMessageList implements com.taobao.wireless.amp.im.api.model.BaseNotify {
    public Object getList() { return null; }
}
