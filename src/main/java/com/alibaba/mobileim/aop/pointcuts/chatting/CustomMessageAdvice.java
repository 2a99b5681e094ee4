package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

/**
 * 自定义消息以及该消息的点击行为
 * 
 * 
 */
public interface CustomMessageAdvice {

	/**
	 * 添加自定义消息是谁发的
	 * @param message 消息
	 * @return 返回 {@link YWMessage#AUTHOR_SELF} 或 {@link YWMessage#AUTHOR_OTHERS} 或 {@link YWMessage#AUTHOR_SYSTEM}
	 */
	int getMessageShowAtLeftOrRight(Fragment listFragment, YWMessage message, YWConversation conversation,String myId);

	/**
	 * 添加自定义消息View类型
	 * @return 返回自定义消息的类型数量
	 */
	int getCustomViewTypeCount();

	/**
	 * 针对某一类消息返回其类型
	 * @param message
	 * @return 返回该消息view类型 如果返回IYWCustomMessageTypeAdvice.VIEWTYPE_DEFAULT,即走默认的消息显示逻辑
	 */
	int getCustomViewType(YWMessage message);

	/**
	 * 针对某一类型的消息展示自定义的消息内容view
	 * @param message 需要自定义View的消息
	 * @return 返回该消息的view
	 */
	View getCustomView(Fragment listFragment, YWMessage message, View convertView, int viewType, YWContactHeadLoadHelper contactHeadLoadHelper);

	/**
	 * 点击某一类型的消息的响应
	 * @param message 消息
	 *
	 */
	void onCustomMessageClick(Fragment listFragment, YWMessage message);

	/**
	 * 长按某一类型的消息的响应
	 * @param listFragment
	 * @param message
	 */
	void onCustomMessageLongClick(Fragment listFragment, YWMessage message);

	/**
	 * 针对选择默认的时间tips长按的操作
	 * @param listFragment
	 * @param ywContact
	 * @return true 表示拦截，false表示对默认的操作不拦截
	 */
	boolean onTimeMsgLongClick(Fragment listFragment, IYWContact ywContact);

	/**
	 * 是否需要隐藏头像
	 * @param viewType
	 * @see #getCustomViewType(YWMessage)
	 * @return true表示隐藏，false表示显示
	 */
	boolean needHideHead(int viewType);

	/**
	 * 是否需要隐藏用户名
	 * @param viewType
	 * @see #getCustomViewType(YWMessage)
	 * @return true表示隐藏，false表示显示
	 */
	boolean needHideName(int viewType);

	/**
	 * 对于无法发送成功的消息，点击其重发的选项后的处理
	 * @param listFragment
	 * @param msg
	 * @param conversation
	 * @return true：拦截默认处理，开发者自己处理重发逻辑；false：交给IMCORE处理重发逻辑。
	 */
	boolean onResendMessage(Fragment listFragment, YWMessage msg, YWConversation conversation);

	/**
	 * 针对某一类型的地址消息的点击
	 * @param listFragment
	 * @param message 消息
	 */
	void onGeoMessageClick(Fragment listFragment, YWMessage message);

	/**
	 * 针对某一类型的地址消息的长按的操作
	 * @param listFragment
	 * @param message 消息
	 */
	void onGeoMessageLongClick(Fragment listFragment, YWMessage message);

	/**
	 * 针对某一类型的地址消息的自定义View
	 * @param listFragment
	 * @param message 消息
	 */
	View getCustomGeoMessageView(Fragment listFragment, YWMessage message);

    /**
     * 针对某一类型的消息的自定义消息View
     * @param listFragment
     * @param message 消息
     */
    View getCustomMessageView(Fragment listFragment, YWMessage message);

}
