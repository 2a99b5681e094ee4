package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.ui.chat.widget.ITitleBar;

/**
 * 聊天界面的标题自定义
 *
 *
 */
public interface CustomChattingTitleAdvice{
	/**
	 * 使用自定义标题view
	 * @param listFragment 聊天界面
	 * @param context 上下文
	 * @param inflater {@link android.view.LayoutInflater}
	 * @param conversation 会话
	 * @return 自定义标题view
	 */
	ITitleBar getCustomTitleView(Fragment listFragment, Context context, LayoutInflater inflater, YWConversation conversation);
	
	/**
	 * 需要隐藏聊天界面标题栏
	 * @param listFragment 聊天界面
	 * @param conversation 会话
	 * @return true表示不显示内层标题
	 */
	boolean needHideTitleView(Fragment listFragment, YWConversation conversation);
	
}
