package com.taobao.wireless.amp.im.api.service;

import com.taobao.wireless.amp.im.api.model.Result;

/**
 * One envelope format of the message protocol: turns a body into its bytes and back.
 */
public interface AMPProtocolEnvelopeService {
    boolean isSuportVersion(long version);

    <T> Result<T> parseBody(byte[] bodyBytes, Class<T> clazz);

    Result<byte[]> toBodyBytes(Object body);
}
