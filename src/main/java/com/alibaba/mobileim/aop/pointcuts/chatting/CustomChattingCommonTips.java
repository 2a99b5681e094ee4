package com.alibaba.mobileim.aop.pointcuts.chatting;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 聊天界面通用TIPS
 * 
 * 
 */
public interface CustomChattingCommonTips {
	
	/**
	 * 向黑名单联系人发送消息时，通知用户的提示文本
	 * @param listFragment
	 * @param conversation
	 * @return 通知的TIPS文本
	 */
	String getTipsForSendingMsgToBlackContact(Fragment listFragment, YWConversation conversation);
	
	/**
	 * 处理消息发送时对方不在线的情况
	 * @param listFragment
	 * @param conversation
	 * @param message
	 * @return 是否需要把当前消息显示在聊天界面的消息列表里
	 */
	boolean onSendMessageOffline(Fragment listFragment, YWConversation conversation, YWMessage message);
	
	/**
	 * 为指定的时间戳定制化其显示样式
	 * @param listFragment
	 * @param conversation
	 * @param timeStamp
	 * @param oldTimeString
	 * @return 将显示的指定时间文本
	 */
	String getCustomTimeString(Fragment listFragment, YWConversation conversation, long timeStamp, String oldTimeString);
	
	/**
	 * 设置不同消息的文本内容——只针对系统消息
	 * @param listFragment 当前聊天界面
	 * @param conversation 会话
	 * @param message 需要设置文本的消息
	 * @return 文本内容
	 */
	String getSystemMessageContent(Fragment listFragment, YWConversation conversation, YWMessage message);
}
