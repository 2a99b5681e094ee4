package com.alibaba.mobileim.channel.util;

import com.alibaba.wxlib.thread.threadpool.WXHandlerThread;

/**
 * Lazily creates and starts one shared WXHandlerThread named "commonHandlerThread". The class lock
 * keeps concurrent first calls from starting two.
 */
public class HandlerInstance {
	private static WXHandlerThread mHandler;

	private HandlerInstance() {
	}

	public static synchronized WXHandlerThread getInstance() {
		if (mHandler == null) {
			mHandler = new WXHandlerThread("commonHandlerThread");
			mHandler.start();
		}
		return mHandler;
	}

}
