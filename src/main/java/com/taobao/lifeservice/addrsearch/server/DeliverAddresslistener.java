/*
 * Handles the address-list response. On success it reparses the body with
 * AppMtopManager.ConvertResponseToResult into DeliverAddrListBusinessResponse and forwards the
 * list. When a DeliverAddressProvider was given, the list goes only to its filterDeliverAddr and
 * the data listener hears nothing. Otherwise the list goes to OnDeliverAddressDataListener. Errors
 * and unparsable bodies end in onDeliverAddressData(null) when a data listener is set, so null
 * there means "no data".
 */
package com.taobao.lifeservice.addrsearch.server;

import com.taobao.business.MTopBusinessError;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.addrsearch.model.DeliverAddressInfo;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class DeliverAddresslistener extends MTopListener {
    public interface OnDeliverAddressDataListener {
        void onDeliverAddressData(List<DeliverAddressInfo> result);
        void onMtopRequestException(String retCode, String retMsg); //数据获取错误
    }
	private OnDeliverAddressDataListener mOnDeliverAddressDataListener = null;
	private DeliverAddressProvider mAddressManager;
	public DeliverAddresslistener(DeliverAddressProvider addressManager)
	{
	    mAddressManager = addressManager;
	}
	
	@Override
	public void onError(MTopBusinessError e) {
		// A null error yields only the null-data callback, with no error code.
		if (e == null) {
	        if (mOnDeliverAddressDataListener != null) {
                mOnDeliverAddressDataListener.onDeliverAddressData(null);
            }
            return;
        }
        // With a response present, the listener first gets onMtopRequestException with the
        // server's code and message, then still gets onDeliverAddressData(null): two calls for one
        // failure.
        MtopResponse response = e.getMtopResponse();
        if (response != null) {
            String retCode = response.getRetCode();
            String retMsg = response.getRetMsg();
            if (mOnDeliverAddressDataListener != null) {
                mOnDeliverAddressDataListener.onMtopRequestException(retCode, retMsg);
            }
        }
	    if (mOnDeliverAddressDataListener != null) {
            mOnDeliverAddressDataListener.onDeliverAddressData(null);
        }
	}

	@Override
	public void onSuccess(MtopResponse response, BaseOutDo obj) {
		// A null response returns without any callback, so the data listener is not told.
		if (response == null) {
            return;
        }
		LogUtil.d("testmtopinterface", "DeliverAddresslistener onSuccess -- " + response.toString());
		// The obj argument is ignored; the raw body is parsed again.
		DeliverAddrListBusinessResponse businessResponse 
		= AppMtopManager.ConvertResponseToResult(response, DeliverAddrListBusinessResponse.class);
		if (businessResponse == null || businessResponse.getData() == null) {
	        if (mOnDeliverAddressDataListener != null) {
                mOnDeliverAddressDataListener.onDeliverAddressData(null);
            }
            return;
        }
		
		LogUtil.d("testmtopinterface", "DeliverAddresslistener onSuccess 1");
		DeliverAddrListBusinessResponseData addressList = businessResponse.getData();
		
        // The provider takes precedence over the data listener.
        if (mAddressManager != null) {
            LogUtil.d("testmtopinterface", "DeliverAddresslistener onSuccess 2");
            mAddressManager.filterDeliverAddr(addressList.getResult());
        } else if (mOnDeliverAddressDataListener != null) {
            mOnDeliverAddressDataListener.onDeliverAddressData(addressList.getResult());
        }
	}

    public void setOnDeliverAddressDataListener(OnDeliverAddressDataListener l) {
        mOnDeliverAddressDataListener = l;
    }

}
