package com.taobao.wireless.amp.im.api.model;

public class BizAck {
    private String mDataId;
    private boolean mSuccess;

    public void setDataId(String arg0) { mDataId = arg0; }
    public void setSuccess(boolean arg0) { mSuccess = arg0; }
}
