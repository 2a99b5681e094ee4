package com.taobao.wireless.amp.im.api.enu;

/**
 * What a conversation update changes: the conversation, or the user behind it. toString returns the code.
 */
public enum UpdateType {

	cvs("cvs"), user("user");

	private String code;

	private UpdateType(String code){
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
