/*
 * A message holding a free-form data string, whose content type is a numeric code above 10000. The
 * one-argument constructor accepts only codes that MessageContentType maps to this class and
 * throws IllegalArgumentException otherwise, so "10001" passes and "T" fails. The no-argument
 * constructor does not assign contentType.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

@Id(30)
public class AMPCustomMessage extends AMPMessage {

	private static final long serialVersionUID = 750710714545415951L;

	static {
		ReportUtil.by(856703695);
	}

	public AMPCustomMessage(){
		
	}
	
	public AMPCustomMessage(String contentType){
		if(MessageContentType.getMsgTypeByCode(contentType)!=AMPCustomMessage.class){
			throw new IllegalArgumentException("contentType not valid");
		}
		this.contentType=contentType;
	}
	
	
	private String data;

	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
	@Override
	public String toThisString() {
		JSONObject json = new JSONObject();
		json.put("data", data);
		return json.toJSONString();
	}

	@Override
	public void parseThisString(String data) {
		try {
			if(StringUtil.isBlank(data))
				return;
			JSONObject jsonObject = JSONObject.parseObject(data);
			String dataV = jsonObject.getString("data");
			// Unlike the other message types, a missing or blank key still overwrites data, with
			// null or with the blank string.
			this.data=dataV;
		} catch (Exception e) {
		}
	}
	
}
