package com.alibaba.mobileim.ui.videochat.custom;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 定制化接口，开发者可以进行定制化操作，例如判断是否进行加美颜等。
 * 
 * @deprecated
 */
@Deprecated
public interface VideoChatCustomOperation {
	/**
	 * 判断本app是否支持ACCS通道
	 */
	public boolean supportAccs() ;
	/**
	 * 判断本app是否是前台运行
	 */
	public boolean isForeground() ;
	/**
	 * 显示视频呼叫的通知，开发者可以将此通知替换成app定制化的效果
	 * @param id 通知id
	 * @param from 显示通知的activity
	 */
	public void showCustomNotification(int id,Intent from,String title,String content);
	/**
	 * 是否使用定制化的通知
	 */
	public boolean enableCustomNotification();
	/**
	 * 是否使用开发者自定义的接听行为
	 * @return true:使用开发者自定义的接听行为
	 *         false:使用默认的接听行为
	 */
	public boolean enableCustomRecevicing();
	/**
	 * 是否开启小屏模式
	 */
	public boolean enableVideoWindowModel();
	/**
	 * 
	 * 是否禁用默认的视频通话
	 */
	public boolean disableDefaultVideo();
	/**
	 * 是否开启美颜
	 * @return true：开启，false：不开启
	 */
	public boolean supportBeauty();
	/**
	 * 
	 * 请求自定义权限
	 * @param needPermissions 需要的权限
	 * @param hint 提示
	 * @param callback 回调
	 */
	public void requestCustomPermission(Context context,String[] needPermissions, String hint,final IWxCallback callback);
	/**
	 * 
	 * 发送消息
	 * @param msg 视频状态信息
	 * @param touid 对方账号
	 */
	public boolean sendMessage(YWMessage msg,String touid);
	
	/**
	 * 点击淘宝商品地址
	 * @param url  商品地址
	 */
	public boolean clickTaobaoItemUrl(String url);
	
	/**
	 * 在线视频通话过程中，设置当前通话nick，和clickTaobaoItemUrl一块使用
	 */
	public void setChatNick(String chatNick);
	
	/**
	 * 获取appkey
	 */
	public String getAppKey();
	/**
	 * 获取当前outdoor或daily环境
	 */
	public int getEnvironment();
	
	/**
	 * 获取icon的resource id
	 */
	public int getAppIconResId();
}
