/*
 * Provides the common-widget customization point: callers register advice, then ask it for a
 * custom toast, dialog or title-bar theme. Every call goes to one CommonWidgetPointcutManager
 * built with this instance, so each answer depends on the advice registered with that manager.
 */
package com.alibaba.mobileim.aop.pointcuts;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.internal.CommonWidgetPointcutManager;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.IYWAlertParams;
import com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme;

/**
 * 通用界面的插点
 * 
 * 
 */
public class AspectCommonWidget implements Pointcut {
	private final CommonWidgetPointcutManager pointcutManager;
	{
		// Built in an instance initializer, so the final field is set before any constructor body
		// runs and before the delegating methods can be called.
		pointcutManager = new CommonWidgetPointcutManager(this);
	}
	
	@Override
	public void registerAdvice(Advice advice) {
		pointcutManager.registerAdvice(advice);
	}
	
	/**
	 * 是否展示自定义Toast
	 * 
	 * @param context
	 *            toast上下文
	 * @param description
	 *            需要展示的文本内容
	 * @param duration
	 *            toast展示时长 {@link android.widget.Toast#LENGTH_SHORT} for short, {@link android.widget.Toast#LENGTH_LONG} for long
	 * @return 返回true，表示展示自定义toast；返回false，表示走默认Toast逻辑。
	 * @see android.widget.Toast#LENGTH_SHORT
	 * @see android.widget.Toast#LENGTH_LONG
	 */
	public boolean showCustomToast(Context context, String description, int duration) {
		return pointcutManager.showCustomToast(context, description, duration);
	}
	
	public AlertDialog getCustomDialog(Context context, int type, IYWAlertParams alertParams, YWConversation conversation, YWMessage message) {
		// The dialog is returned as the manager produces it; this method does not check it.
		return pointcutManager.getCustomDialog(context, type, alertParams, conversation, message);
	}
	
	
	public YWTitleBarTheme getTitleBarTheme() {
		return pointcutManager.getTitleBarTheme();
	}

}
