package com.alibaba.mobileim.aop.pointcuts.chatting;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

/**
 * 打开聊天窗口发送消息
 * 
 * 
 */
public interface CustomSendMessageWhenOpenChattingAdvice {
	/**
	 * 进入Chatting界面时发送文本消息
	 * @return 需要发送的消息文本
	 */
	String messageToSendWhenOpenChatting(Fragment listFragment, YWConversation conversation);

	/**
	 * 进入Chatting界面时发送消息
	 * @return 需要发送的消息体
	 */
	YWMessage ywMessageToSendWhenOpenChatting(Fragment listFragment, YWConversation conversation);
	
	/**
	 * 进入Chatting界面时发送消息完成后的回调
	 */
	void onOpenChatting(Fragment listFragment, YWConversation conversation);
	
	/**
	 * 进入Chatting界面时发送消息(支持获取历史记录)
	 * @param needRecents 是否需要获取历史记录
	 * @return 需要发送的消息体
	 */
	YWMessage ywMessageToSendWhenOpenChatting(Fragment listFragment, YWConversation conversation, boolean needRecents);
	
	/**
	 * 进入Chatting界面时如果同时需要发送多条消息，则实现此接口
	 * @param needRecents 是否需要获取历史记录
	 * @return 发送消息的列表
	 */
	List<YWMessage> messageToSendWhenOpenChatting(Fragment listFragment, YWConversation conversation, boolean needRecents, long time);
	
}
