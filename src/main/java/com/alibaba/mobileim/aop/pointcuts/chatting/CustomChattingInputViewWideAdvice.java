package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.mobileim.kit.chat.ChattingFragment;

/**
 * Hooks that let a host put a wide input layout in the input container. Per their docs, the
 * boolean intercept hooks return true when the host has handled the event itself.
 */
public interface CustomChattingInputViewWideAdvice {

	/**
	 * 添加宽版输入view的时机,用于初始化平台提供的inputViewWide
	 * 
	 * @param inputViewContainer
	 *            装有键盘等输入view的容器的view
	 */
	boolean onCreateInputViewWide(LinearLayout inputViewContainer, EditText inputViewText, ChattingFragment chattingFragment);

	/**
	 * 获取翻译后的中文的输入框
	 *
	 * @return 返回宽版输入框编辑框
	 */
	EditText getTranslateInputTextWide();

	/**
	 * 输入框被点击
	 *
	 * @return true 处理。false 不处理
	 */
	boolean onInterceptInputTextRequestFocus();

	/**
	 * 输入拦截删除事件
	 *
	 * @param event
	 * @return
	 */
	boolean onInterceptInputTextSmilyDelete(KeyEvent event);

	/**
	 * 输入框获取焦点，变化时
	 *
	 * @param hasFocus true 获取焦点
	 *                 false 丧失焦点
	 */
	void onInputTextFocusChange(View view, boolean hasFocus);

	/**
	 * 宽版键盘的展开状态
	 *
	 * @param isExpand true 展开状态 false 关闭状态
	 */
	void onClickExpandButton(boolean isExpand);

	/**
	 * 宽版键盘的表情按钮状态
	 *
	 * @param isSelect true 选中状态  false 未选择状态
	 */
	void onClickFaceView(boolean isSelect);

	/**
	 * 宽版键盘的发送按钮触发事件
	 */
	void onClickSendButton(String msgText);


}
