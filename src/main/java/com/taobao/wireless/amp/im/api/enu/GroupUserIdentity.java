package com.taobao.wireless.amp.im.api.enu;

/**
 * A member's standing in a group. toString returns the code.
 */
public enum GroupUserIdentity {

	owner("owner"), superAdmin("superAdmin"), admin("admin"), active("active"), guest("guest");

	private String code;

	private GroupUserIdentity(String code){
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
