/*
 * Names each executor thread with a fixed prefix followed by its creation time in milliseconds.
 */
package com.taobao.wswitch.api.business;

import java.util.concurrent.ThreadFactory;

class ServiceThreadFactory implements ThreadFactory {
	final ConfigContainerAdapter adapter;
	ServiceThreadFactory(ConfigContainerAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, (new StringBuilder()).append("CONFIG_CONTAINER-ADAPTER-INIT-SERVICE-").append(System.currentTimeMillis()).toString());
	}
}
