package com.alibaba.icbu.openatm.activity;

/**
 * AtmBaseActivity reports constant names as page names, so renaming one changes what is reported.
 */
public enum AtmPageType {
	/**
	 * 会话列表页面
	 */
	atm_conversation,

	/**
	 * 会话聊天页面
	 */
	atm_talking,

	/**
	 * 图片预览页面
	 */
	image_preview,


	atm_friends /*好友列表*/,
	tribes /*群组列表*/,
	tribe_bulletin /*群公告*/,
	tribe_members /*群成员*/,
	friend_request_sysmsg /*好友请求消息*/,
	profile_tribe /*群详细信息页*/,
	profile_self,
	profile_contact,
	online_status /*在线状态分享界面*/,
	search_contact /*联系人搜索界面*/,
	add_contact_validation/*好友请求验证消息*/,
	login,
	setting,
	trade_focus /*关注交易订单*/;
}
