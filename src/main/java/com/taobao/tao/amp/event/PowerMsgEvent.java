/*
 * Event carrying a business notification (AMPBizNotify) for an owner id, exposed read-only through
 * getBizNotify.
 */
package com.taobao.tao.amp.event;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.model.AMPBizNotify;

public class PowerMsgEvent extends BaseEvent {

	private AMPBizNotify bizNotify;

	static {
		ReportUtil.by(-374607202);
	}

	public PowerMsgEvent(AMPBizNotify bizNotify, String ownerId) {
		super(ownerId);
		this.bizNotify = bizNotify;
	}

	public AMPBizNotify getBizNotify() {
		return bizNotify;
	}
}
