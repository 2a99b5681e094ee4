package com.alibaba.mobileim.aop.pointcuts.chatting;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 点击url时，接管默认处理
 * 
 */
public interface OnUrlClickChattingAdvice extends Advice  {
	/**
	 * 
	 * @param listFragment
	 * @param ywMessage
	 * @param url
	 * @param conversation
	 * @return 是否拦截默认行为 true 拦截  false 不拦截
	 */
	boolean onUrlClick(Fragment listFragment, YWMessage ywMessage, String url, YWConversation conversation);
	
	/**
	 * 处理需要升级的链接
	 * @param listFragment 
	 * @param ywMessage
	 * @param url
	 * @param conversation
	 * @return 是否已被处理 true 已被处理  false 未被处理
	 */
	boolean onUpgradeClick(Fragment listFragment, YWMessage ywMessage, String url, YWConversation conversation);
}
