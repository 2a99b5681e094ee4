package com.taobao.wireless.amp.im.api.enu;

/**
 * Changes to a group's own data. toString returns the code.
 */
public enum GroupUpdateType {

	add("add"), delete("delete"), modify("modify");

	private String code;

	private GroupUpdateType(String code){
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
