/*
 * One entry of BizHomeData.menus; actionType is a boxed Integer, so it stays null when the field
 * is absent.
 */
package com.alibaba.onetouch.home.sdk.pojo;

import java.io.Serializable;

public class MenusItem implements Serializable{
	/**
	 * action
	 */
	public String action;
	/**
	 * actionType
	 */
	public Integer actionType;
	/**
	 * 描述
	 */
	public String desc;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 图标URL
	 */
	public String iconURL;
	/**
	 * 是否可点击
	 */
	public boolean clickable;

	public boolean needAutoLogin;
}
