package com.alibaba.icbu.openatm.proxy;

import android.os.Message;

/**
 * A request of the proxy that yields a result of type T, with the Message that is sent back when
 * it is done.
 */
public class HandlerTask<T> {
	private final Message message;

	public HandlerTask(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}
}
