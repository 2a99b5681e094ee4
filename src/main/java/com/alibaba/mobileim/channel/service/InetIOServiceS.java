/*
 * Service variant whose teardown also terminates the whole process.
 */
package com.alibaba.mobileim.channel.service;

public class InetIOServiceS extends InetIOService {

	@Override
	public void onDestroy(){
		super.onDestroy();
		System.exit(0);
	}

}
