package com.alibaba.mobileim.aop.pointcuts.chatting;

/**
 * 消息的发送定制
 * 
 * 
 */
public interface CustomMessageSendAdvice {
	/**
	 * 消息列表的刷新回调
	 */
	void onMessageItemUpdated();
	
	/**
	 * 是否拦截默认对键盘点击发送消息的处理
	 * @return true 拦截 false 不拦截
	 */
	boolean sendMsgOnReturnKeyPressed();
}
