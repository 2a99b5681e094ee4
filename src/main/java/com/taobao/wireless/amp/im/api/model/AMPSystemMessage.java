/*
 * System message whose body is a JSON object with content, templateContent and activeContent keys;
 * both constructors fix contentType to the system code. toThisString writes all three, and
 * parseThisString reads them back, overwriting a field only when the body holds a non-blank value
 * for it, so a partial body leaves the other fields as they were.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

@Id(18)
public class AMPSystemMessage extends AMPMessage {
	private static final long serialVersionUID = 6529772043523034837L;
	
	private String content;
	private String templateContent;
	private String activeContent;

	static {
		ReportUtil.by(1868229201);
	}
	
	public AMPSystemMessage() {
		this.contentType = MessageContentType.system.code();
	}
	
	public AMPSystemMessage(String content) {
		this.contentType = MessageContentType.system.code();
		this.content = content;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getTemplateContent() {
		return templateContent;
	}

	public void setTemplateContent(String templateContent) {
		this.templateContent = templateContent;
	}

	public String getActiveContent() {
		return activeContent;
	}

	public void setActiveContent(String activeContent) {
		this.activeContent = activeContent;
	}

	@Override
	public String toThisString() {
		JSONObject json = new JSONObject();
		
		json.put("content", this.content);
		json.put("templateContent", this.templateContent);
		json.put("activeContent", this.activeContent);

		return json.toJSONString();
	}
	
	@Override
	public void parseThisString(String content) {
		// Blank input returns before parsing, leaving every field unchanged.
		if (StringUtil.isBlank(content)) {
			return;
		}
		
		try {
			// Malformed JSON throws here, before any field changes, and the catch below swallows
			// it, so the message keeps its previous body.
			JSONObject json = JSONObject.parseObject(content);
			String contents = json.getString("content");
			String templateContent = json.getString("templateContent");
			String activeContent = json.getString("activeContent");
			
			if (StringUtil.isNotBlank(contents)) {
				this.content = contents;
			}
			if (StringUtil.isNotBlank(templateContent)) {
				this.templateContent = templateContent;
			}
			if (StringUtil.isNotBlank(activeContent)) {
				this.activeContent = activeContent;
			}
		} catch (Exception e) {
			// hide error
		}
	}

}
