/*
 * Event wrapping an AMPPushNotify that carries an action, created by
 * AmpEventPostHelper.postInnerPush with the owner id; it only stores and exposes the notify.
 */
package com.taobao.tao.amp.event;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.model.AMPPushNotify;

/**
 * 带动作的内部push事件
 * 
 */
public class AmpInnerPushWithActionEvent extends BaseEvent {
	private AMPPushNotify pushNotify;

	static {
		ReportUtil.by(-2096282254);
	}

	public AmpInnerPushWithActionEvent(AMPPushNotify pushNotify, String ownerId) {
		super(ownerId);
		this.pushNotify = pushNotify;
	}

	public AMPPushNotify getPushNotify() {
		return pushNotify;
	}
}
