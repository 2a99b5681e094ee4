/*
 * Builds and starts the remote request for a user's delivery-address list. The MTopListener held
 * by MTopBusiness is registered as the callback, and results arrive there typed as
 * DeliverAddrListBusinessResponse.
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.tao.Globals;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;

public class DeliverAddrBusiness extends MTopBusiness {
	public DeliverAddrBusiness(){
		
	}
	
	public DeliverAddrBusiness(MTopListener l){
		// The listener is cast to the SDK's MtopListener when the request is registered.
		mtopListener = l;
	}

	/**
	 * Each call replaces mRemoteBusiness without cancelling a request that is still running.
	 */
	public void getDeliverAddr(long maxCount, long storeId, int business) {
	    LogUtil.d("DeliverAddrBusiness", "getDeliverAddr mtop 1");
		DeliverAddrListBusinessRequest request = new DeliverAddrListBusinessRequest();
		request.setMaxCount(maxCount);
		// storeid is sent only when positive; otherwise the request keeps its default of 0.
		if (storeId > 0)
			request.setStoreid(storeId);
		
		request.setBusiness(business);
		
		LogUtil.d("DeliverAddrBusiness", "getDeliverAddr mtop 2" + request.isNEED_ECODE() + request.isNEED_SESSION());
		//请求 
		mRemoteBusiness	= RemoteBusiness.build(Globals.getApplication(),request, TaoApplication.getTTID());
		//注册回调对象
		mRemoteBusiness.registeListener((MtopListener) mtopListener).showLoginUI(false);
		LogUtil.d("DeliverAddrBusiness", "getDeliverAddr mtop 3" + false);
		mRemoteBusiness.setBizId(67);
		LogUtil.d("DeliverAddrBusiness", "getDeliverAddr mtop 4");
		
		//真正的开始请求远端接口
		mRemoteBusiness.startRequest(DeliverAddrListBusinessResponse.class);
		LogUtil.d("DeliverAddrBusiness", "getDeliverAddr mtop 5");
	}

}
