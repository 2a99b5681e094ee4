/*
 * Holds one message's send state; the constructor sets id, target and enabled, while cancelled,
 * sent and retryCount start false and zero.
 */
package com.alibaba.icbu.app.seller.atm.callback.processor;

public class MessageParam {
	int messageId;
	boolean cancelled;
	boolean enabled;
	int retryCount;
	MessageTarget target;
	boolean sent;

	public MessageParam(int msgId, MessageTarget target, boolean enabled) {
		this.messageId = msgId;
		this.target = target;
		this.enabled = enabled;
	}
}
