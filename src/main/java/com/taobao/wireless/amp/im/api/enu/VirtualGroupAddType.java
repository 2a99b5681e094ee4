package com.taobao.wireless.amp.im.api.enu;

/**
 * Where a virtual group puts a new member: into its first sub-group, or the last.
 */
public enum VirtualGroupAddType {

	FIRST(1), LAST(2);

	private Integer value;

	private VirtualGroupAddType(Integer value){
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}
}
