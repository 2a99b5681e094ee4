package com.alibaba.mobileim.vchat.presenter;

@Deprecated
public interface VideoChatGoodsListener {
	
	/**
	 * Receives one goods entry's name, price, picture url and the message text that linked it.
	 */
	public void onGoodsUpdate(String name, String price, String picUrl, String itemUrl);
}
