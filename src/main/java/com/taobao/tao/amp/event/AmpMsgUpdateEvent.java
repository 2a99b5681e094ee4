/*
 * Event carrying one updated AMPMessage with its owner id, built and posted by
 * AmpEventPostHelper.postMsgUpdate.
 */
package com.taobao.tao.amp.event;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

/**
 * 消息更新事件
 * 
 */
public class AmpMsgUpdateEvent extends BaseEvent {

	private AMPMessage message;

	static {
		ReportUtil.by(-1457767724);
	}

	public AmpMsgUpdateEvent(AMPMessage message, String ownerId) {
		super(ownerId);
		this.message = message;
	}

	public AMPMessage getMessage() {
		return message;
	}
}
