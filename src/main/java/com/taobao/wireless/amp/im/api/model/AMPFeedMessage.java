/*
 * A feed message with a title, a picture URL, content text and an action URL. The constructor
 * stamps the feed content code. toThisString writes the four fields to a JSON object, and
 * parseThisString reads the same keys back, so a round trip restores each non-blank field.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

@Id(28)
public class AMPFeedMessage extends AMPMessage {

	private static final long serialVersionUID = -6092289629288582609L;

	static {
		ReportUtil.by(-620751294);
	}

	public AMPFeedMessage() {
		super();
		contentType = MessageContentType.feed.code();
	}
	
	private String title;
	private String picUrl;
	private String content;
	private String actionUrl;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getActionUrl() {
		return actionUrl;
	}
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
	
	
	@Override
	public String toThisString() {
		JSONObject json = new JSONObject();
		json.put("title", title);
		json.put("picUrl", picUrl);
		json.put("content", content);
		json.put("actionUrl", actionUrl);
		return json.toJSONString();
	}

	/**
	 * 解析扩展字段  解析失败也不会有exception
	 */
	@Override
	public void parseThisString(String data) {
		try {
			if(StringUtil.isBlank(data))
				return;
			// If the text parses to JSON null, jsonObject is null. The next getString then throws
			// into the empty catch, and nothing changes.
			JSONObject jsonObject = JSONObject.parseObject(data);
			String title = jsonObject.getString("title");
			String picUrl = jsonObject.getString("picUrl");
			String actionUrl = jsonObject.getString("actionUrl");
			String content = jsonObject.getString("content");
			// A blank or missing key keeps the current value. For example,
			// {"title":"","content":"hi"} on a fresh object sets only content and leaves title
			// null.
			if(StringUtil.isNotBlank(title))
				this.title = title;
			if(StringUtil.isNotBlank(picUrl))
				this.picUrl = picUrl;
			if(StringUtil.isNotBlank(actionUrl))
				this.actionUrl = actionUrl;
			if(StringUtil.isNotBlank(content))
				this.content = content;
		} catch (Exception e) {
		}
	}
}
