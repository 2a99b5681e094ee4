package com.taobao.wireless.amp.im.api.enu;

/**
 * Business acknowledgements sent back for a pushed notice. toString returns the code.
 */
public enum BizAckType {

	reviceNotify("reviceNotify");

	private String code;

	private BizAckType(String code){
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
