package com.alibaba.icbu.app.seller.atm.proxy;

import android.os.Message;

/**
 * A request of the proxy with the Message that is sent back when it is done.
 */
public class BaseProxyParam {
	private final Message callback;

	public BaseProxyParam(Message callback) {
		this.callback = callback;
	}

	public Message getCallback() {
		return callback;
	}
}
