package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;

/**
 * Hooks for the device chat UI: view holder handling, device image upload and send, and the head
 * views. Boolean hooks return false to keep the default handling.
 */
public interface CustomDaldafenChattingUIAdvice {

	/**
	 * 处理SimpleViewHolder
	 * @param viewHolder
	 * @param ywMessage
	 * @param isSelf
	 * @param position
	 */
	void handleViewHolderForDeviceImageView(ChattingDetailAdapter.SimpleViewHolder viewHolder, YWMessage ywMessage, boolean isSelf, int position);
	/**
	 * 当图片处理完成之后保存到本地并上传之后就发送给kit层做发送后处理，之后就可以把框架所生成的图片拿来使用与展示了
	 *
	 * @param filePath   要上传的文件的本地路径
	 * @param fileIdStr 要上传的文件的fileId
	 * @param width 生成缓存图像的时候才有
	 * @param height 生成缓存图像的时候才有
	 * @param len    要上传文件的大小
	 * @param customUserId 要发送给谁的userid
	 * @param resolutionType 发送什么类型的图片消息
	 * @return 返回发送动作是否执行完成
	 */
	boolean uploadAndSendDeviceImageMessage(String filePath, String fileIdStr, int width, int height, int len, String customUserId , YWEnum.SendImageResolutionType resolutionType);
	
	/**
	 * 添加自定义WXNetworkImageView资源处理，
	 * @return false 不做处理，true 处理
	 */
	boolean handleMyComputerChatUILeftHead(WXNetworkImageView headImgView,YWMessage ywMessage,String defaultImgId, YWConversation conversation, Fragment listFragment);
	/**
	 * Right-side counterpart of handleMyComputerChatUILeftHead, with the same contract: false
	 * leaves the head view to the default handling.
	 */
	boolean handleMyComputerChatUIRightHead(WXNetworkImageView headImgView,YWMessage ywMessage,String defaultImgId, YWConversation conversation, Fragment listFragment);
	/**
	 * 添加自定义WXNetworkImageView点击事件
	 * @return 自定义的点击事件
	 */
	View.OnClickListener getMyComputerChatUILeftHeadClickListener(YWMessage ywMessage, String defaultImgId, YWConversation conversation, Fragment listFragment);
	/**
	 * Right-side counterpart of the left head click listener. It takes the same arguments.
	 */
	View.OnClickListener getMyComputerChatUIRightHeadClickListener(YWMessage ywMessage, String defaultImgId, YWConversation conversation, Fragment listFragment);

}
