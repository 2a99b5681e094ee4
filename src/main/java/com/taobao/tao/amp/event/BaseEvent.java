/*
 * Base class of the events in this package, holding the owner id each event is posted for.
 */
package com.taobao.tao.amp.event;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 事件对象基类
 * 
 */
public class BaseEvent {

	private String ownerId;

	static {
		ReportUtil.by(-612434647);
	}

	public BaseEvent(String ownerId) {
		this.ownerId = ownerId;
	}

	
	public String getOwnerId() {
		return ownerId;
	}
}
