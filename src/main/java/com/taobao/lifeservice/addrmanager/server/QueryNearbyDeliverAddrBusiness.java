/*
 * Starts the nearby-deliver-address request. getNearbyDeliverAddr puts the coordinates and address
 * id into a QueryNearbyDeliverAddrParams, builds a RemoteBusiness bound to the stored listener,
 * and starts it with QueryNearbyDeliverAddrResponse as the expected result type.
 */
package com.taobao.lifeservice.addrmanager.server;

import com.taobao.lifeservice.addrsearch.server.MTopBusiness;
import com.taobao.lifeservice.addrsearch.server.MTopListener;
import com.taobao.tao.Globals;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;

public class QueryNearbyDeliverAddrBusiness extends MTopBusiness {
	
	public QueryNearbyDeliverAddrBusiness(){
		
	}
	/**
	 * Only this constructor stores a listener; the no-argument one sets none.
	 */
	public QueryNearbyDeliverAddrBusiness(MTopListener mtopListener){this.mtopListener = mtopListener;}
	
	public void getNearbyDeliverAddr(Double longitude,Double latitude,Long addressid) {
		QueryNearbyDeliverAddrParams params = new QueryNearbyDeliverAddrParams();
		params.setLongitude(longitude);
		params.setLatitude(latitude);
		params.setAddressid(addressid);
		// The stored listener is cast to MtopListener, so an object that is not one at run time
		// throws ClassCastException here.
		mRemoteBusiness = RemoteBusiness.build(Globals.getApplication(), params,
				TaoApplication.getTTID()).registeListener((MtopListener)mtopListener).showLoginUI(true);
		mRemoteBusiness.setBizId(67);
		// Passing the response class lets the result be parsed into that type before the listener
		// sees it.
		mRemoteBusiness.startRequest(QueryNearbyDeliverAddrResponse.class);

	}
}
