package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 聊天气泡自定义
 * 
 * 
 */
public interface CustomChattingBubbleStyleAdvice extends Advice {
	/**
	 * 获取对方发送的文本消息的背景图片资源ID
	 * 
	 * @return 返回本地图片的resource id。 返回<=0时，表示使用默认值。
	 */
	int getLeftTextMsgBackgroundResId();
	
	/**
	 * 获取对方发送的图片消息的背景图片资源ID
	 * 
	 * @return 返回本地图片的resource id。 返回<=0时，表示使用默认值。
	 */
	int getLeftImageMsgBackgroundResId();

	/**
	 * 获取自己发送的文本消息的背景图片资源ID
	 * 
	 * @return 返回本地图片的resource id。 返回<=0时，表示使用默认值。
	 */
	int getRightTextMsgBackgroundResId();
	
	
	/**
	 * 获取自己发送的图片消息的背景图片资源ID
	 * 
	 * @return 返回本地图片的resource id。 返回<=0时，表示使用默认值。
	 */
	int getRightImageMsgBackgroundResId();

	/**
	 * 获取对方发送的自定义消息的气泡背景图片资源ID
	 * 
	 * @param conversation
	 * @return 返回本地图片的resource id。 返回<=0时，表示使用默认值。
	 */
	int getLeftCustomMsgBackgroundResId(YWConversation conversation);

	/**
	 * 获取自己发送的自定义消息的气泡背景图片资源ID
	 * 
	 * @param conversation
	 * @return 返回本地图片的resource id。 返回<=0时，表示使用默认值。
	 */
	int getRightCustomMsgBackgroundResId(YWConversation conversation);

	/**
	 * 获取对方发送的地理位置消息的气泡背景图片资源ID
	 *
	 * @param conversation
	 * @return 返回本地图片的resource id。 返回<=0时，表示使用默认值。
	 */
	int getLeftGeoMsgBackgroundResId(YWConversation conversation);

	/**
	 * 获取自己发送的地理位置消息的气泡背景图片资源ID
	 * 
	 * @param conversation
	 * @return 返回本地图片的resource id。 返回<=0时，表示使用默认值。
	 */
	int getRightGeoMsgBackgroundResId(YWConversation conversation);

	/**
	 * 获取淘宝商品消息气泡的背景图片资源ID
	 * 
	 * @param conversation
	 * @param message
	 * @param isMyMsg
	 * @return 返回本地图片的resource id。返回0时，表示使用默认值。
	 */
	int getTBGoodsItemMsgBackgroundResId(YWConversation conversation, YWMessage message, boolean isMyMsg);
	
	/**
	 * 获得消息气泡的背景图片资源ID
	 * @param conversation
	 * @param message
	 * @param isMyMsg
	 * @return  返回本地图片的resource id。返回0时，表示使用默认值。
	 */
	int getMsgBackgroundResId(YWConversation conversation, YWMessage message, boolean isMyMsg);

	/**
	 * 获取添加气泡内容时的圆突出气泡的圆角半径
	 *
	 * @return 气泡的半径
	 */
	public float  getRoundRadiusDps();

	/**
	 * 当文本消息气泡或者图片消息气泡被创建时，
	 * 是否需调用{@link #modifyLeftItemParentViewAfterSetValue(YWMessage, RelativeLayout, Fragment, YWConversation)}
	 * 或{@link #modifyRightItemParentViewAfterSetValue(YWMessage, RelativeLayout, Fragment, YWConversation)}
	 * 修改ItemLayout的布局
	 * 一旦返回需要调用，那么在MessageItemClickListener中，需要判断是否是圆角justify_icon气泡，
	 * 如果是，要自己处理长按，单双击原图
	 *
	 * @return
	 */
	public boolean needRoundChattingImage();

	/**
	 * 当{@link #needCustomBubbleImageView()}返回值为true时，是否需要将ChattingMessageList.ListItem
	 * 的bubbleView强制替换为自己的xml
	 *
	 * @return true需要， false不需要
	 */
	boolean needCustomBubbleImageView();

	/**
	 * 当气泡被创建时，修改左气泡ItemLayout内部的布局，例如创建气泡里边东西
	 * {@link #needRoundChattingImage()}返回true时，会被调用
	 * {@link #modifyLeftItemParentViewAfterSetValue(YWMessage, RelativeLayout, Fragment, YWConversation)},
	 *
	 * @param ywMessage
	 * @param ItemLayout
	 * @param listItem
	 */
	public void modifyLeftItemParentViewAfterSetValue(final YWMessage ywMessage, final RelativeLayout ItemLayout, Fragment listItem, YWConversation conversation);

	/**
	 * 当气泡被创建时，修改右气泡ItemLayout内部的布局，例如创建气泡里边东西。
	 * {@link #needRoundChattingImage()}返回true时，会被调用
	 * {@link #modifyRightItemParentViewAfterSetValue(YWMessage, RelativeLayout, Fragment, YWConversation)}
	 *
	 * @param ywMessage
	 * @param ItemLayout
	 * @param listItem
	 */
	public void modifyRightItemParentViewAfterSetValue(final YWMessage ywMessage, final RelativeLayout ItemLayout, Fragment listItem, YWConversation conversation);

	/**
	 * 处理对方发送的图片消息的图片
	 * 
	 * @param bitmap
	 *            原始图片
	 * @return 返回处理后的图片
	 * @deprecated use {@link #needRoundChattingImage()}
	 *          {@link #modifyLeftItemParentViewAfterSetValue(YWMessage, RelativeLayout, Fragment, YWConversation)}
	 *          {@link #modifyRightItemParentViewAfterSetValue(YWMessage, RelativeLayout, Fragment, YWConversation)}
	 */
	@Deprecated
	Bitmap processBitmapOfLeftImageMsg(Bitmap bitmap);

	/**
	 * 处理自己发送的图片消息的图片
	 * 
	 * @param bitmap
	 *            原始图片
	 * @return 返回处理后的图片
	 * @deprecated use {@link #needRoundChattingImage()}
	 *          {@link #modifyLeftItemParentViewAfterSetValue(YWMessage, RelativeLayout, Fragment, YWConversation)}
	 *         {@link #modifyRightItemParentViewAfterSetValue(YWMessage, RelativeLayout, Fragment, YWConversation)}
	 */
	@Deprecated
	Bitmap processBitmapOfRightImageMsg(Bitmap bitmap);
    /** Corner radius of the message bubbles; 0 keeps the default. */
    default int getBubbleRoundRadius() { return 0; }
}
