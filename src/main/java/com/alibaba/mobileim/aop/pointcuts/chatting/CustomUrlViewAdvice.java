package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 针对非默认URL类型自定义其展示效果以及点击效果
 * 
 */
public interface CustomUrlViewAdvice {
	/**
	 * 根据url自定义其View样式
	 * @param listFragment
	 * @param ywMessage 消息体
	 * @param url 自定义的url
	 * @param conversation 会话
	 * @return 自定义的url的样式
	 */
	View getCustomUrlView(Fragment listFragment, YWMessage ywMessage, String url, YWConversation conversation);
	
	/**
	 * 根据Url获取到其对应的商品
	 * @param listFragment
	 * @param ywMessage 消息体
	 * @param url 自定义的url
	 * @param conversation 会话
	 * @return 消息对应的商品
	 */
	GoodsInfo getGoodsInfoFromUrl(Fragment listFragment, YWMessage ywMessage, String url, YWConversation conversation);

}
