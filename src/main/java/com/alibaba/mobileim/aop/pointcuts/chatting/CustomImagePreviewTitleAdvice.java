package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

/**
 * 图片原图查看界面标题栏定制
 * 
 * 
 */
public interface CustomImagePreviewTitleAdvice extends Advice {
	/**
	 * 菜单中显示的项
	 * @param menuList 初始菜单列表
	 * @param ywContact 联系人
	 * @param ywMessage 消息
	 * @return 在menuList基础上修改后的列表
	 */
	List<String> getMenuList(List<String> menuList,IYWContact ywContact, YWMessage ywMessage);
	/**
	 * 标题栏按钮被点击后的回调
	 * @param listFragment
	 * @param curIcon
	 * @param ywMessage
	 * @return true intercept, false else
	 */
	boolean onImagePreviewTitleButtonClick(Fragment listFragment, Drawable curIcon, YWMessage ywMessage);
	
	/**
	 * 菜单列表中的某一项被点击
	 * @param ywContact
	 * @param ywMessage
	 * @param title
	 * @param item 被点击项item
	 * @return true intercept, false else
	 */
	boolean onItemClick(IYWContact ywContact,YWMessage ywMessage, String title,String item);
	
	/**
	 * @param listFragment
	 * @param ywMessage 图片消息
	 * @return 图片保存路径
	 */
	String getImageSavePath(Fragment listFragment, YWMessage ywMessage);


}
