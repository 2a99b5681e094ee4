package com.alibaba.mobileim.aop.pointcuts.chatting;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

/**
 * 消息的点击行为
 * 
 * 
 */
public interface CustomMessageClickAdvice extends Advice {

	/**
	 * 如果消息需要使用自定的菜单，则在此处设置所有的菜单项
	 * @param listFragment
	 * @param ywMessage
	 * @param menuItems 是预先设置好的消息类型对应的菜单数组，可依据自己需求修改这里面的菜单项
	 */
	void onMessageLongClickForShowMenu(Fragment listFragment, YWMessage ywMessage, List<String> menuItems);

	/**
	 * 相应自定义菜单点击的效果
	 * @param listFragment
	 * @param ywMessage
	 * @param menuItem
	 * @return true 已处理 false 未处理
	 */
	boolean onMessageMenuClick(Fragment listFragment, YWMessage ywMessage, String menuItem);
	
	/**
	 * 拦截消息点击，设置为true则表示由开发者自己处理消息点击事件，为false则采取默认处理方式
	 * 点击事件：
	 * 1.图片消息（query图像）：在裁剪页面展示原图
	 * 2.图片消息（非query图像）：在原图查看页展示原图
	 * 3.文件消息：如果在sdcard里有相应文件则直接打开，如果没有则查看文件消息详情页
	 * 4.视频消息：直接播放
	 * 5.其他消息类型（文本、系统、天气、订阅）：不处理点击操作
	 * @param listFragment
	 * @param ywMessage
	 * @return
	 */
	boolean onMessageClick(Fragment listFragment, YWMessage ywMessage);
	
	/**
	 * 拦截消息长按，设置为true则表示由开发者自己处理消息长按事件，为false则采取默认处理方式
	 * 长按事件：
	 * 1.所有支持长按的消息：显示系统长按操作列表
	 * 此方法慎用，除非实在需要自己处理，否则可以由此方法去调用{@link #onMessageLongClickForShowMenu(Fragment, YWMessage, List)}
	 * ，从而定制长按操作列表。设置为true，必须取消item的长按事件，包括清除和举报
	 * @param listFragment
	 * @param ywMessage
	 * @return
	 */
	boolean onMessageLongClick(Fragment listFragment, YWMessage ywMessage);

	/**
	 * 某些插件的双击消息需要放大的支持
	 * @param listFragment
	 * @return true需要放大，false不需要放大
	 */
	boolean enableDoubleClickEnlargeMessageText(Fragment listFragment);
}
