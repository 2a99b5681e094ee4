/*
 * Event posted when a conversation is operated on, holding its ccode and, through BaseEvent, the
 * owner id.
 */
package com.taobao.tao.amp.event;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 操作会话对象事件
 * 
 */
public class AmpConversationOperationEvent extends BaseEvent {
	private String ccode;

	static {
		ReportUtil.by(2039438490);
	}

	public AmpConversationOperationEvent(String ccode, String ownerId) {
		super(ownerId);
		this.ccode = ccode;
	}
}
