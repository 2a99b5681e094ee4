/*
 * Sends one add-address request through the MTOP remote business layer. AddNewAddress copies the
 * name, mobile, detail and the coordinate strings into an AddNewAddressParams. It then builds the
 * request with the application context and TTID, registers the listener given at construction, and
 * starts it with AddNewAddressResponse as the expected result type. A listener such as
 * AddNewAddressListener then turns the reply into a callback.
 */
package com.taobao.lifeservice.addrmanager.server;

import com.taobao.lifeservice.addrsearch.server.LogUtil;
import com.taobao.lifeservice.addrsearch.server.MTopBusiness;
import com.taobao.lifeservice.addrsearch.server.MTopListener;
import com.taobao.tao.Globals;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;

public class AddNewAddressBusiness extends MTopBusiness{

	public AddNewAddressBusiness(){

	}
	public AddNewAddressBusiness(MTopListener listener){
		this.mtopListener = listener;
	}

	public void AddNewAddress(String fullName, String mobile, String addressDetail,
    		String tags, String longitude, String lat) {
		LogUtil.d("AddNewAddressBusiness", "AddNewAddress mtop 1");
        AddNewAddressParams layerParams = new AddNewAddressParams();
        LogUtil.d("AddNewAddressBusiness", "AddNewAddress mtop 2");
        layerParams.setFullName(fullName);
        layerParams.setMobile(mobile);
        layerParams.setAddressDetail(addressDetail);
        // Longitude and latitude are passed on as strings, unchanged.
        layerParams.setLongitude(longitude);
        layerParams.setLatitude(lat);
        
        // The stored listener must also be an mtopsdk MtopListener, or this cast throws
        // ClassCastException.
        mRemoteBusiness = RemoteBusiness.build(Globals.getApplication(),
                layerParams, TaoApplication.getTTID()).registeListener((MtopListener) this.mtopListener).showLoginUI(true);
        LogUtil.d("AddNewAddressBusiness", "AddNewAddress mtop 3" + true);
        mRemoteBusiness.setBizId(67);
        LogUtil.d("AddNewAddressBusiness", "AddNewAddress mtop 4");
        mRemoteBusiness.startRequest(AddNewAddressResponse.class);
        LogUtil.d("AddNewAddressBusiness", "AddNewAddress mtop 5");
	}
	
}
