/*
 * Receives the outcome of the nearby-deliver-address request and passes it on as one call to
 * OnGetDeliverAddressListener: an address or null, plus the server's return code and message.
 * onError takes the code and message from the error's MtopResponse, or gives three nulls when the
 * error carries none. onSuccess converts the response through AppMtopManager and hands over the
 * data when present, otherwise null with the response's code and message. The callback must be
 * registered with setOnGetDeliverAddressListener; until then results are dropped.
 */
package com.taobao.lifeservice.addrmanager.server;

import com.taobao.business.MTopBusinessError;
import com.taobao.lifeservice.addrsearch.model.DeliverAddressInfo;
import com.taobao.lifeservice.addrsearch.server.AppMtopManager;
import com.taobao.lifeservice.addrsearch.server.LogUtil;
import com.taobao.lifeservice.addrsearch.server.MTopListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class QueryNearbyDeliverAddrListener extends MTopListener{
	
	public interface OnGetDeliverAddressListener{ 
		public void onDeliverAddr(DeliverAddressInfo address, String retCode, String retMsg);
	}
	
	/**
	 * Null until registered; every callback site checks it first.
	 */
	private OnGetDeliverAddressListener mOnGetDeliverAddressListener = null;
	
	@Override
	public void onError(MTopBusinessError error) {
		LogUtil.d("QueryNearbyDeliverAddrListener", "QueryNearbyDeliverAddrListener onError" + error.toString());
		MtopResponse mtopResponse = error.getMtopResponse();
		if (mtopResponse != null){
			String retCode = mtopResponse.getRetCode();
			String retMsg = mtopResponse.getRetMsg();
			
			// Both named codes, and any other code, lead to the same call with a null address; the
			// receiver tells them apart by retCode.
			if (retCode.equals("MTOP_BIZ_USER_ADDRESS_IS_NOT_FULL")) {
				if (mOnGetDeliverAddressListener != null) {
					mOnGetDeliverAddressListener.onDeliverAddr(null, retCode, retMsg);
				}
				return;
			}
			
			if (retCode.equals("MTOP_BIZ_USER_ADDRESS_IS_FULL")) {
				if (mOnGetDeliverAddressListener != null) {
					mOnGetDeliverAddressListener.onDeliverAddr(null, retCode, retMsg);
				}
				return;
			}
			if (mOnGetDeliverAddressListener != null) {
				mOnGetDeliverAddressListener.onDeliverAddr(null, retCode, retMsg);
			}
		} else {
			// With no response attached there is no code or message to forward, so all three
			// arguments are null.
			if (mOnGetDeliverAddressListener != null) {
				mOnGetDeliverAddressListener.onDeliverAddr(null, null, null);
			}
		}
		
	}
	
	@Override
	public void onSuccess(MtopResponse response, BaseOutDo arg1) {
		// A null response ends here with no callback, unlike the error path.
		if (response == null){
			return;
		}
		
		LogUtil.d("QueryNearbyDeliverAddrListener", "QueryNearbyDeliverAddrListener onSuccess -- " + response.toString());

		QueryNearbyDeliverAddrResponse nearbyDeliverAddrResponse = AppMtopManager
				.ConvertResponseToResult(response,
						QueryNearbyDeliverAddrResponse.class);
		
		if (nearbyDeliverAddrResponse != null) {
			
			// When the converted response has no data, the listener gets null together with the
			// server's code and message, as it does for a failed conversion.
			if (mOnGetDeliverAddressListener != null){
				if (nearbyDeliverAddrResponse.getData() != null){
					mOnGetDeliverAddressListener.onDeliverAddr(nearbyDeliverAddrResponse.getData(), response.getRetCode(), response.getRetMsg());
				} else {
					mOnGetDeliverAddressListener.onDeliverAddr(null, response.getRetCode(), response.getRetMsg());
				}
			}
		} else {
			// Conversion failed, yet the raw response still supplies the code and message.
			if (mOnGetDeliverAddressListener != null) {
				mOnGetDeliverAddressListener.onDeliverAddr(null, response.getRetCode(), response.getRetMsg());
			}
		}
	}
	
	public void setOnGetDeliverAddressListener(OnGetDeliverAddressListener onGetDeliverAddressListener) {
		mOnGetDeliverAddressListener = onGetDeliverAddressListener;
	}
}
