package com.taobao.wireless.amp.im.api.model;

public class RpcResult<T> {
    public Object getMessage() { return null; }
    public boolean getSuccess() { return false; }
    public java.util.List<?> getValue() { return null; }
}
