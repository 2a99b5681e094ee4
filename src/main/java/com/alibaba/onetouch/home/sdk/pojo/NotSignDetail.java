/*
 * Holds the action, action type and icon URL carried in BizHomeData.notSign.
 */
package com.alibaba.onetouch.home.sdk.pojo;

import java.io.Serializable;

public class NotSignDetail  implements  Serializable{

	/**
	 * action
	 */
	public String action;
	/**
	 * actionType
	 */
	public Integer actionType;
	/**
	 * 图标URL
	 */
	public String iconURL;
}
