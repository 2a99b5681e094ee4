package com.taobao.wireless.amp.im.api.enu;

/**
 * Changes to a group's member list. toString returns the code.
 */
public enum GroupUserUpdateType {

	add("add"), delete("delete"), leave("leave"), modify("modify");

	private String code;

	private GroupUserUpdateType(String code){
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
