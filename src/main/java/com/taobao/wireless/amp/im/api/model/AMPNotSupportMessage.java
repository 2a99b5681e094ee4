/*
 * Message whose body is kept as one raw string, with contentType set to the text code by both
 * constructors. toThisString returns that string and parseThisString stores its argument
 * unchanged, null or blank included, so a body survives a round trip exactly.
 */
package com.taobao.wireless.amp.im.api.model;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;

public class AMPNotSupportMessage extends AMPMessage {
	private static final long serialVersionUID = -2347244417288939227L;

	private String content;

	static {
		ReportUtil.by(-2044367388);
	}

	public AMPNotSupportMessage() {
		this.contentType = MessageContentType.text.code();
	}

	public AMPNotSupportMessage(String content) {
		this.contentType = MessageContentType.text.code();
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toThisString() {
		return this.content;
	}

	@Override
	public void parseThisString(String content) {
		this.content = content;
	}

}
