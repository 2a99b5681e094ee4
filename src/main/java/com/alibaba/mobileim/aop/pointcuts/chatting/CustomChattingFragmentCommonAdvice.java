package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;

/**
 * 聊天界面定制
 * 
 * 
 */
public interface CustomChattingFragmentCommonAdvice {

	/**
	 * 当需要显示跟对话和输入框等不同的状态的界面时（例如发生了未成功发送消息导致无法发送消息时）
	 * ，返回自定义的状态显示view
	 *
	 * @param listFragment
	 *            聊天界面
	 * @param conversation
	 *            会话
	 * @return 返回自定义的layout
	 */
	int getCustomBottomLayoutId(Fragment listFragment, YWConversation conversation, Intent intent);

	/**
	 * 当需要显示跟对话和输入框等不同的状态的界面时（例如发生了未成功发送消息导致无法发送消息时），
	 * 自定义状态layout实例化后回调此函数。
	 * @param listFragment
	 * @param conversation
	 * @param customView
	 */
	void onCustomBottomLayoutInflated(Fragment listFragment, YWConversation conversation, View customView);

}
