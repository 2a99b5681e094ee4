package com.alibaba.mobileim.aop.pointcuts.chatting;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.conversation.YWConversation;

import java.util.List;

/**
 * 聊天界面Replybar item按钮自定义
 * 
 * 
 */
public interface CustomChattingReplyBarItemAdvice extends Advice {
	/**
	 * 获取当前聊天界面的底部按钮列表
	 * 
	 * @param listFragment 聊天界面
	 * @param conversation 会话
	 * @return 按钮列表，具体加入哪些按钮可参看ReplyBarItem中的id
	 */
	List<ReplyBarItem> getReplybarItems(Fragment listFragment, YWConversation conversation);
	
	/**
	 * 是否显示底部默认的按钮组
	 * @return
	 */
	boolean showDefaultBarItems(YWConversation conversation);

	/**
	 * 获取自定义的拍照按钮
	 * @return
	 */
	ReplyBarItem getCustomPhotoReplyBarItem();
	
	/**
	 * 获取自定义的相册按钮
	 * @return
	 */
	ReplyBarItem getCustomAlbumReplyBarItem();
	
	/**
	 * 按钮列表中使用自定义的按钮
	 * @param baseList 默认的按钮列表
	 * @return 自定义的按钮列表
	 */
	List<ReplyBarItem> getCustomReplyBarItemList(Fragment listFragment, YWConversation conversation, List<ReplyBarItem> baseList);

	/**
	 * 选择底部按钮
	 * @param item 被点击的按钮
	 */
	void onReplyBarItemClick(Fragment listFragment, ReplyBarItem item, YWConversation conversation);
}
