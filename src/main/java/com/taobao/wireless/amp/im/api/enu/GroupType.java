package com.taobao.wireless.amp.im.api.enu;

/**
 * Kinds of group: a plain group, or a virtual group that links other groups. toString returns the code.
 */
public enum GroupType {

	group("G"), virtualGroup("V");

	private String code;

	private GroupType(String code){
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
