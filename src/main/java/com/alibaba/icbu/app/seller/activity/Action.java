/*
 * Names actions by short numeric strings, each distinct from the others, so that code passing an
 * action around as a String can compare it against these constants.
 */
package com.alibaba.icbu.app.seller.activity;

public class Action{

	/**
	 * APP_START 启动，
	 */
	public static final String ACTION_APP_START = "4";
	/**
	 * GET_UNREAD_MSG 查询未读消息数目
	 */
	public static final String ACTION_GET_UNREAD_MSG = "10";

	/**
	 * 获取到未读的消息数目结果后，更新图标
	 */
	public static final String ACTION_UPDATE_MSG_ICON = "12";
	/**
	 * 获取到未读的消息列表
	 */
	public static final String ACTION_GET_MSG = "16";
	
	/**
	 * 编辑@ 消息成功后的Action
	 */
	public static final String ACTION_UPDATE_MSG = "17";
	
	/**
	 * 定时刷新消息未读数
	 */
	public static final String ACTION_REFRESH_MSG_COUNT = "18";
	
	/**
	 * 告诉插件刷消息
	 */
	public static final String ACTION_REFRESH_PLUGIN_MSG_COUNT = "19";
	
	/**
	 * 通知平台有更新
	 */
	public static final String ACTION_UPDATE_PLATFORM = "50";
	
	/**
	 * 通知设置项有更新
	 */
	public static final String ACTION_NOTIFY_SET_CHANGE = "40";
	
	
	
	
	/**
	 * 获取到新邮件图标状态发送广播，外面的操作栏会做相应响应
	 */
	public static final String ACTION_GET_MAIL_ICON = "11";

	/**
	 * Carries no description, unlike the other constants; its value 53 is not shared with any
	 * constant here.
	 */
	public static final String ACTION_AGOO_REGISTER_SUCCESS = "53";
	
	
}
