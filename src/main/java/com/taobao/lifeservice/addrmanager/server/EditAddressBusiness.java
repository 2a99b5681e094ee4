/*
 * Sends one edit-address request through the MTOP remote business layer. editAddress copies the
 * numeric deliverId, name, mobile, detail and the coordinate strings into EditAddressParams. It
 * then starts the request with EditAddressResponse as the expected type. The MTopListener from the
 * constructor receives the reply.
 */
package com.taobao.lifeservice.addrmanager.server;

import com.taobao.lifeservice.addrsearch.server.LogUtil;
import com.taobao.lifeservice.addrsearch.server.MTopBusiness;
import com.taobao.lifeservice.addrsearch.server.MTopListener;
import com.taobao.tao.Globals;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.common.MtopListener;

public class EditAddressBusiness extends MTopBusiness{

	public EditAddressBusiness(){

	}
	public EditAddressBusiness(MTopListener listener){
		this.mtopListener = listener;
	}

	public void editAddress(long deliverId, String fullName, String mobile, String addressDetail, String tags, String longitude, String latitude ) {
	
		EditAddressParams editAddressParams = new EditAddressParams();
        // deliverId is a long here, unlike the string id that DeleteAddressBusiness takes.
        editAddressParams.setDeliverId(deliverId);
        editAddressParams.setFullName(fullName);
        editAddressParams.setMobile(mobile);
        editAddressParams.setAddressDetail(addressDetail);
        editAddressParams.setLongitude(longitude);
        editAddressParams.setLatitude(latitude);
        // The stored listener must also be an mtopsdk MtopListener, or this cast throws
        // ClassCastException.
        mRemoteBusiness = RemoteBusiness.build(Globals.getApplication(),
                editAddressParams, TaoApplication.getTTID()).registeListener((MtopListener) this.mtopListener).showLoginUI(true);
        LogUtil.d("EditAddressBusiness", "editAddress mtop" + true);
        mRemoteBusiness.setBizId(67);
        mRemoteBusiness.startRequest(EditAddressResponse.class);
        LogUtil.d("EditAddressBusiness", "editAddress mtop end");
	}
	
}
