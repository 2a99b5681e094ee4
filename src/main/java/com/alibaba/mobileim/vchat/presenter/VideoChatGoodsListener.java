package com.alibaba.mobileim.vchat.presenter;

@Deprecated
public interface VideoChatGoodsListener {
	
	/**
	 * Receives one goods entry's group id, image url, title and price.
	 */
	public void onGoodsUpdate(String groupId, String imgUrl, String title, String price);
}
