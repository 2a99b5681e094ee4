/*
 * Holds one process-wide, eagerly created instance that stores the registered video chat operation
 * and UI objects; each register call replaces the earlier value, and the getters return null
 * before registration or after recycle clears both.
 */
package com.alibaba.mobileim.ui.videochat.custom;

/**
 * 
 * 视频聊天自定义对象管理器
 * @deprecated
 */
@Deprecated
public class VideoChatCustomManager{
	
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static VideoChatCustomManager instance = new VideoChatCustomManager();
	
	private VideoChatCustomOperation mVideoChatCustomOperation;  
	
	private VideoChatCustomUI mVideoChatCustomUI;
	
	private VideoChatCustomManager(){}
	
	public static  VideoChatCustomManager getInstance(){
		return instance;
	}
	/**
	 * 
	 * 注册Operation
	 */
	public void registerVideoChatCustomOperation(VideoChatCustomOperation v){
		mVideoChatCustomOperation = v;
	}
	
	/**
	 * 
	 * 注册UI
	 */
	public void registerVideoChatCustomUI(VideoChatCustomUI v){
		mVideoChatCustomUI = v;
	}
	
	public VideoChatCustomOperation getVideoChatCustomOperation(){
		return mVideoChatCustomOperation;
	}
	
	/**
	 * 
	 * 销毁自定义行为
	 */
	public void recycle(){
		mVideoChatCustomOperation = null;
		mVideoChatCustomUI = null;
	}

	/**
	 * 获取插入的控件管理器
	 */
	public VideoChatCustomUI getVideoChatCustomUI() {
		return mVideoChatCustomUI;
	}
}
