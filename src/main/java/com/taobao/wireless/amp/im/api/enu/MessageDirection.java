package com.taobao.wireless.amp.im.api.enu;

/**
 * Whether a message was sent by the owner or received. toString returns the code.
 */
public enum MessageDirection {

	send("send"), receive("receive");

	private String code;

	private MessageDirection(String code){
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
