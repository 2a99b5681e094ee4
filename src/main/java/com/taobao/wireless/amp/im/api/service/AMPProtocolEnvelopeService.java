package com.taobao.wireless.amp.im.api.service;

public interface AMPProtocolEnvelopeService {
    default boolean isSuportVersion(long arg0) { return false; }
    default com.taobao.wireless.amp.im.api.model.Result<Object> parseBody(byte[] arg0, Object arg1) { return null; }
    default com.taobao.wireless.amp.im.api.model.Result<Object> parseBody(byte[] arg0, Class<Object> arg1) { return null; }
    default com.taobao.wireless.amp.im.api.model.Result<byte[]> toBodyBytes(Object arg0) { return null; }
}
