/*
 * Builds AMPMessage objects in two ways. One is from JSON text plus a numeric type id resolved
 * through AMPNotifyContainer. The other is from a map whose contentType entry picks the class
 * through MessageContentType. A content type with no mapping falls back to AMPNotSupportMessage,
 * which keeps the extra map data as JSON.
 */
package com.taobao.wireless.amp.im.api.util;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPNotSupportMessage;

import java.util.Map;

public class AMPMessageUtil {
	private static final String CONTENT_TYPE_KEY = "contentType";

	static {
		ReportUtil.by(1338901723);
	}

	/**
	 * Returns null when the id is not mapped, when parsing throws, or when the parsed object is
	 * not an AMPMessage.
	 */
	public static AMPMessage parseMessage(String jsonText, int type) {
		try {
			Class<?> clazz = AMPNotifyContainer.classByTypeId.get((long) type);
			if (clazz != null) {
				Object object = JSON.parseObject(jsonText, clazz);
				if (object instanceof AMPMessage) {
					return (AMPMessage) object;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static AMPMessage fromMap(Map<String, Object> bizMap) {
		String contentType = (String) bizMap.get(CONTENT_TYPE_KEY);
		if (StringUtil.isBlank(contentType)) {
			return null;
		}
		AMPMessage t = createByContentType(contentType);
		MapUtil.fillBean(bizMap, t);
		// Fields not declared on AMPMessage are kept as JSON content, so an unrecognised message
		// still carries its data.
		if (t instanceof AMPNotSupportMessage) {
			String extJson = MapUtil.toJsonExcludingFields(bizMap, AMPMessage.class);
			((AMPNotSupportMessage) t).setContent(extJson);
		}
		return t;
	}

	@SuppressWarnings("unchecked")
	public static AMPMessage createByContentType(String contentType) {
		try {
			Class<?> cls = MessageContentType.getMsgTypeByCode(contentType);
			if (cls != null) {
				return (AMPMessage) cls.newInstance();
			} else {
				return new AMPNotSupportMessage();
			}
		} catch (Exception e) {
			// Any instantiation failure yields null, which fromMap then passes on to fillBean.
			return null;
		}
	}
}
