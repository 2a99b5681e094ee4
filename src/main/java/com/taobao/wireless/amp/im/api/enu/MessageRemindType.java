package com.taobao.wireless.amp.im.api.enu;

/**
 * How a new message reminds the user: automatic, silent, or not at all. toString returns the code.
 */
public enum MessageRemindType {

	auto("A"), silent("S"), notRemind("N");

	private String code;

	private MessageRemindType(String code){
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
