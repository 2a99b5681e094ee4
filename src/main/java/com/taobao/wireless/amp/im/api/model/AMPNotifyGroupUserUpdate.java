package com.taobao.wireless.amp.im.api.model;

public class AMPNotifyGroupUserUpdate implements com.taobao.wireless.amp.im.api.model.BaseNotify {
    public String getCcode() { return null; }
    public String getContent() { return null; }
    public String getGroupHeadPic() { return null; }
    public Object getOperatorUserId() { return null; }
    public Long getOwnerUserId() { return null; }
    public Object getTime() { return null; }
    public String getUpdateType() { return null; }
    public java.util.Collection<? extends Long> getUserIdList() { return null; }
}
