package com.taobao.wireless.amp.im.api.model;

public class Result<T> {
    private com.taobao.wireless.amp.im.api.model.AMPProtocolHead mValue;

    public String getMessage() { return null; }
    public byte[] getValue() { return null; }
    public boolean isSuccess() { return false; }
    public Object setMessage(String arg0) { return null; }
    public Object setSuccess(boolean arg0) { return null; }
    public Object setValue(Object arg0) { return null; }
    public Object setValue(byte[] arg0) { return null; }
    public void setValue(com.taobao.wireless.amp.im.api.model.AMPProtocolHead arg0) { mValue = arg0; }
    public Object setValue(java.util.List<Object> arg0) { return null; }
}
