package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.conversation.YWConversation;

/**
 * 聊天界面Replybar 自定义
 * 
 * 
 */
public interface CustomChattingReplyBarOperationAdvice extends Advice {
	/**
	 * 设置复原栏可视
	 * @param flag
	 */
	void setVisibility(int flag);
	
	/**
	 * 显示恢复栏小菜单按钮
	 */
	void showReplyBarShowMenuButton();
	
	/**
	 * 隐藏恢复栏小菜单按钮
	 */
	void hideReplyBarShowMenuButton();
	
	/**
	 * 初始化ReplyBar
	 * @param listFragment
	 * @param conversation
	 */
	void initReplyBar(Fragment listFragment, View mReplybarWrapper, YWConversation conversation);
}
