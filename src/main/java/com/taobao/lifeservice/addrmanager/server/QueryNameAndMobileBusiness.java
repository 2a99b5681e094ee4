/*
 * Starts one name-and-mobile query through the MTOP remote business layer. It sends a
 * QueryNameAndMobileParams with no fields set here and expects a QueryNameAndMobileResponse. The
 * MTopListener from the constructor receives the reply.
 */
package com.taobao.lifeservice.addrmanager.server;

import com.taobao.lifeservice.addrsearch.server.MTopBusiness;
import com.taobao.lifeservice.addrsearch.server.MTopListener;
import com.taobao.tao.Globals;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;

public class QueryNameAndMobileBusiness extends MTopBusiness{

	public QueryNameAndMobileBusiness(){

	}
	public QueryNameAndMobileBusiness(MTopListener listener){
		this.mtopListener = listener;
	}

	public void getNameAndMobile() {
        QueryNameAndMobileParams layerParams = new QueryNameAndMobileParams();
        // The stored listener must also be an mtopsdk MtopListener, or this cast throws
        // ClassCastException.
        mRemoteBusiness = RemoteBusiness.build(Globals.getApplication(),
                layerParams, TaoApplication.getTTID()).registeListener((MtopListener) this.mtopListener).showLoginUI(true);
        mRemoteBusiness.setBizId(67);
        mRemoteBusiness.startRequest(QueryNameAndMobileResponse.class);
	}
	
}
