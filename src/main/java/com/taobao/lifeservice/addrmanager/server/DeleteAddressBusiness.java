/*
 * Sends one delete-address request through the MTOP remote business layer. deleteAddress puts the
 * address id into DeleteAddressParams as deliverId and sets addressType only when one is given. It
 * then starts the request with DeleteAddressResponse as the expected type. The MTopListener from
 * the constructor receives the reply.
 */
package com.taobao.lifeservice.addrmanager.server;

import com.taobao.lifeservice.addrsearch.server.LogUtil;
import com.taobao.lifeservice.addrsearch.server.MTopBusiness;
import com.taobao.lifeservice.addrsearch.server.MTopListener;
import com.taobao.tao.Globals;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;

public class DeleteAddressBusiness extends MTopBusiness {

	public DeleteAddressBusiness(){

	}
	
	public DeleteAddressBusiness(MTopListener listener){
		this.mtopListener = listener;
	}

	public void deleteAddress(String addressId, String addressType) {
		LogUtil.d("DeleteAddressBusiness", "deleteAddress mtop 1");
        DeleteAddressParams layerParams = new DeleteAddressParams();
        LogUtil.d("DeleteAddressBusiness", "deleteAddress mtop 2");
        layerParams.setDeliverId(addressId);
        // A null addressType keeps the default "0" from DeleteAddressParams.
        if( addressType != null ) {
        	layerParams.setAddressType(addressType);
        }
        // The stored listener must also be an mtopsdk MtopListener, or this cast throws
        // ClassCastException.
        mRemoteBusiness = RemoteBusiness.build(Globals.getApplication(),
                layerParams, TaoApplication.getTTID()).registeListener((MtopListener) this.mtopListener).showLoginUI(true);
        LogUtil.d("DeleteAddressBusiness", "deleteAddress mtop 3" + true);
        mRemoteBusiness.setBizId(67);
        LogUtil.d("DeleteAddressBusiness", "deleteAddress mtop 4");
        mRemoteBusiness.startRequest(DeleteAddressResponse.class);
        LogUtil.d("DeleteAddressBusiness", "deleteAddress mtop 5");
	}

}
