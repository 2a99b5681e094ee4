/*
 * Encodes a body as JSON with fastjson and decodes it again: parseBody reads the bytes as UTF-8
 * text and binds them to the requested class, and toBodyBytes uses JSON.toJSONBytes. It accepts
 * the same version range, 10 to 19, as the varint encoder.
 */
package com.taobao.wireless.amp.im.api.service;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.model.Result;

/**
 * json格式实现类
 */
@Id(2)
public class AMPProtocolEnvelopeJsonServiceImpl implements AMPProtocolEnvelopeService {
	static {
		ReportUtil.by(-926725326);
		ReportUtil.by(1761890938);
	}

	private static AMPProtocolEnvelopeJsonServiceImpl INSTANCE = new AMPProtocolEnvelopeJsonServiceImpl();
	public static final String DEFAULT_CHARSET = "UTF-8";

	private AMPProtocolEnvelopeJsonServiceImpl() {
	}

	public static AMPProtocolEnvelopeJsonServiceImpl getInstance() {
		return INSTANCE;
	}

	@Override
	public <T> Result<T> parseBody(byte[] bodyBytes, Class<T> t) {
		Result<T> result = new Result<>();
		try {
			T obj = JSON.parseObject(new String(bodyBytes, DEFAULT_CHARSET), t);
			if (obj != null) {
				result.setSuccess(true);
				result.setValue(obj);
			} else {
				// Reached when fastjson yields null for the text, for example when the JSON is the
				// literal null.
				result.setMessage("parse error. t is null. for clazz=" + t);
			}
		} catch (Exception e) {
			result.setMessage(e.getMessage());
		}
		return result;

	}

	@Override
	public Result<byte[]> toBodyBytes(Object t) {
		Result<byte[]> result = new Result<>();
		// No try here, so an exception from fastjson reaches the caller instead of being stored in
		// the Result.
		byte[] bodyBytes = JSON.toJSONBytes(t);
		result.setSuccess(true);
		result.setValue(bodyBytes);
		return result;
	}

	@Override
	public boolean isSuportVersion(long version) {
		return version >= 10 && version < 20;
	}
}
