package com.alibaba.icbu.app.seller.atm.proxy;

import android.os.Message;

import com.alibaba.icbu.app.seller.atm.data.ChatMessageData;

/**
 * A request of ProxyManager for the profile of one IM account; the message is sent back with the
 * request as obj once the result (or null) is set.
 */
public class ProfileRequest extends BaseProxyParam {
	private final String accountId;
	private volatile ChatMessageData result;

	public ProfileRequest(String accountId, Message callback) {
		super(callback);
		this.accountId = accountId;
	}

	public String getAccountId() {
		return accountId;
	}

	public ChatMessageData getResult() {
		return result;
	}

	void setResult(ChatMessageData result) {
		this.result = result;
	}
}
