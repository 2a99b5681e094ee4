/*
 * A message that shares a user's card: a user id, a head picture URL and a nick. The constructor
 * stamps the BusinessCard content code. toThisString writes the three fields as a JSON object, and
 * parseThisString reads them back, keeping the existing value wherever the parsed field is blank.
 * Parse errors are swallowed.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

@Id(20)
public class AMPBusinessCardMessage extends AMPMessage {

	private static final long serialVersionUID = -857047533091910213L;

	static {
		ReportUtil.by(-98786384);
	}

	public AMPBusinessCardMessage() {
		super();
		contentType = MessageContentType.BusinessCard.code();
	}
	
	private Long bcUserId;
	private String bcHeadUrl;	//head portrait url
	private String bcNick; // nick name
	
	public Long getBcUserId() {
		return bcUserId;
	}
	public void setBcUserId(Long bcUserId) {
		this.bcUserId = bcUserId;
	}
	public String getBcHeadUrl() {
		return bcHeadUrl;
	}
	public void setBcHeadUrl(String bcHeadUrl) {
		this.bcHeadUrl = bcHeadUrl;
	}
	public String getBcNick() {
		return bcNick;
	}
	public void setBcNick(String bcNick) {
		this.bcNick = bcNick;
	}
	
	@Override
	public String toThisString() {
		JSONObject json = new JSONObject();
		json.put("bcUserId", bcUserId);
		json.put("bcHeadUrl", bcHeadUrl);
		json.put("bcNick", bcNick);
		return json.toJSONString();
	}

	@Override
	public void parseThisString(String data) {
		if(StringUtil.isBlank(data))
			return;
		
		try {
			JSONObject jsonObject = JSONObject.parseObject(data);
			String bcUserId = jsonObject.getString("bcUserId");
			String bcHeadUrl = jsonObject.getString("bcHeadUrl");
			String bcNick = jsonObject.getString("bcNick");
			
			// The id arrives as text and is parsed first. A non-numeric value throws, and the
			// catch then skips the head URL and nick assignments for this call.
			if(StringUtil.isNotBlank(bcUserId))
				this.bcUserId = Long.parseLong(bcUserId);
			if(StringUtil.isNotBlank(bcHeadUrl))
				this.bcHeadUrl = bcHeadUrl;
			if(StringUtil.isNotBlank(bcNick))
				this.bcNick = bcNick;

		} catch (Exception e) {
		}
	}
	
}
