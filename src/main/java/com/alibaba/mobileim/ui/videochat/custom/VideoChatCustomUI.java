/*
 * Declares three int getters through which a host supplies images for the beauty slider and the
 * hangup button.
 */
package com.alibaba.mobileim.ui.videochat.custom;

/**
 * 自定义视频控件UI
 * @deprecated
 */
@Deprecated
public interface VideoChatCustomUI {
	/**
	 * 获取视频聊天左边的美颜背景图
	 */
	public  int getBeautyCustomProgressDrawable() ;
	/**
	 * 获取视频聊天左边的美颜按钮背景图
	 */
	public  int getBeautyProgressthumb() ;
	
	public int getCustomVideoChatHangupBg();
}
