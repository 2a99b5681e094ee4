/*
 * Service variant that ends its process after normal teardown.
 */
package com.alibaba.mobileim.channel.service;

public class InetIOServiceT extends InetIOService {
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		System.exit(0);
	}

}
