package com.taobao.wireless.amp.im.api.enu;

/**
 * How a user came into a group. toString returns the code.
 */
public enum CheckInGroupType {

	inviteFriend("inviteFriend");

	private String code;

	private CheckInGroupType(String code){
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
