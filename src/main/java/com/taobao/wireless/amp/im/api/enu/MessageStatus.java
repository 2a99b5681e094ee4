package com.taobao.wireless.amp.im.api.enu;

/**
 * Read state of a message as the server knows it. toString returns the code.
 */
public enum MessageStatus {

	unread("unread"), read("read");

	private String code;

	private MessageStatus(String code){
		this.code = code;
	}

	public String code(){
		return code;
	}

	@Override
	public String toString() {
		return code;
	}
}
