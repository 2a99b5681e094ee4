/*
 * Sends the request for a fresh config token, with the app version when it is not blank, and hands
 * the reply to a TokenRequestListener built with the group names, retry count and app version.
 */
package com.taobao.wswitch.net.request;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ConfigTokenInputDO;
import com.taobao.wswitch.util.StringUtils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * request to sync configToken with server side
 *
 */
public class ConfigTokenRequest {
	private static final Lock lock = new ReentrantLock();
	public static void synConfigTokenRequest(String[] groupNames,int loopTime, String appVersion){
		// A call that overlaps another still building and dispatching its request returns without
		// sending anything; the lock covers only dispatch, not the asynchronous reply.
		if(!lock.tryLock()){
			return;
		}
		try{
		ConfigTokenInputDO	ctido = new ConfigTokenInputDO();
		if(!StringUtils.isBlank(appVersion))
			ctido.setAppVersion(appVersion);
		TokenRequestListener ll = new TokenRequestListener(groupNames,loopTime,appVersion);
		
		Mtop.instance(ConfigContainer.getInstance().mGlobalContext)
		.build(ctido, null)
		.addListener(ll)
		.reqMethod(MethodEnum.POST)
		.setBizId(4097)
		.asyncRequest();
		}finally{
			lock.unlock();
		}
	}
}
