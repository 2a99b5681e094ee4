/*
 * Holds the seller home-page body that BizBizHome parses from the response; menus holds MenusItem
 * entries and notSign a NotSignDetail, all Serializable.
 */
package com.alibaba.onetouch.home.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class BizHomeData implements Serializable{
	/**
	 * 概要信息
	 */
	public String gmvDesc;
	/**
	 * 当前数据截止日期
	 */
	public String endDate;
	/**
	 * 功能列表
	 */
	public ArrayList<MenusItem> menus;
	/**
	 * 总成交
	 */
	public String totalGmv;
	/**
	 * 是否是签约用户
	 */
	public boolean isSign;
	/**
	 * 非签约用户信息
	 */
	public NotSignDetail notSign;

	public String custId;
}
