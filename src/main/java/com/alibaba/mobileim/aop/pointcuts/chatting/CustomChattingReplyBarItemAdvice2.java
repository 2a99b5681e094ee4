package com.alibaba.mobileim.aop.pointcuts.chatting;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.conversation.YWConversation;

/**
 * 消息输入框旁边的点击按钮自定义，如：消息的发送或文字消息转语音消息(即录语音消息)
 * 
 * 
 */
public interface CustomChattingReplyBarItemAdvice2 extends Advice {
	
	/**
	 * 设置点击消息发送按钮的时机
	 * @param listFragment 底部按钮所在的聊天界面
	 * @param conversation 底部按钮所在的会话
	 * @param input 输入框中的消息内容（目前不能对非文本的输入消息进行拦截）
	 * @return true 拦截 false 不拦截
	 */
	boolean onSendButtonClick(Fragment listFragment,YWConversation conversation,String input);
	
	/**
	 * 设置点击文字消息转语音消息（或录语音）按钮的时机，如长按或单击
	 * @param listFragment
	 * @param conversation
	 * @return true 拦截 false 不拦截
	 */
	boolean onRecordItemClick(Fragment listFragment,YWConversation conversation);
	
	/**
	 * 设置点击快捷回复语按钮的时机
	 * @param listFragment
	 * @param conversation
	 * @return true 拦截 false 不拦截
	 */
	boolean onFastReplyClick(Fragment listFragment,YWConversation conversation);

	
	/**
	 * 获取文字消息转语音消息（或录语音）按钮的资源
	 * @param conversation
	 * @return 按钮资源
	 */
	int getRecordResId(YWConversation conversation);
	
	/**
	 * 获取快捷回复语按钮的资源
	 * @param conversation
	 * @return 按钮资源
	 */
	int getFastReplyResId(YWConversation conversation);
}
