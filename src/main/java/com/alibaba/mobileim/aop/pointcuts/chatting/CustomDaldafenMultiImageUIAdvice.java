package com.alibaba.mobileim.aop.pointcuts.chatting;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * 多端多图多视频
 */
public interface CustomDaldafenMultiImageUIAdvice {
	
	/**
	 * 点击大图的时候,判断，如果下载原图，再保存在sdcard里
	 * @param imUrl 下载的url（消息中的url）
	 * @param localThumbUrl 保存的sdcard文件路径
	 * @param imageLength 图片大小
	 * @param callback 回调
	 * @param userId
	 * @return true 接管了下载返回
	 */
	boolean downloadAndSaveDeviceImageMsgImage(
			String imUrl, String localThumbUrl, int imageLength,IWxCallback callback, String userId);
}
