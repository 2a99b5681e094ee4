/*
 * Reduces the add-address reply to a single callback that carries the new address id, or null on
 * failure. An error and a reply that does not convert to an AddNewAddressResponse with data both
 * produce null. A null response returns with no callback at all. The result listener is optional
 * and is read when the reply arrives.
 */
package com.taobao.lifeservice.addrmanager.server;

import com.taobao.business.MTopBusinessError;
import com.taobao.lifeservice.addrsearch.server.AppMtopManager;
import com.taobao.lifeservice.addrsearch.server.LogUtil;
import com.taobao.lifeservice.addrsearch.server.MTopListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class AddNewAddressListener extends MTopListener{

	public interface OnAddNewAddressResultListener {
		public void onAddResult(String addressId);
	}
	
	private OnAddNewAddressResultListener mOnAddNewAddressResultListener=null;
	
	@Override
	public void onError(MTopBusinessError businessError) {
		LogUtil.d("AddNewAddressListener", "AddNewAddressListener onError"+businessError.toString());
		if( mOnAddNewAddressResultListener != null ) {
			mOnAddNewAddressResultListener.onAddResult(null);
		}
	}
	@Override
	public void onSuccess(MtopResponse response,BaseOutDo data ) {
		// Returns before any callback, so the result listener is never told about a null response.
		if( response == null ) {
			return;
		}
		LogUtil.d("AddNewAddressListener", "AddNewAddressListener onSuccess -- " + response.toString() );
		// Converts the raw MtopResponse into the typed response through AppMtopManager.
		AddNewAddressResponse addNewAddressList=AppMtopManager.ConvertResponseToResult(response,AddNewAddressResponse.class);
		// Success needs both a converted response and its data. For example, a converted reply
		// without data still gives onAddResult(null).
		if( addNewAddressList != null && addNewAddressList.getData() != null) {
			LogUtil.d("AddNewAddressListener", "AddNewAddressListener onSuccess 1");
			AddNewAddressResponseData la=addNewAddressList.getData();
			if( mOnAddNewAddressResultListener != null ) {
				mOnAddNewAddressResultListener.onAddResult(la.addressId);
			}
		} else {
			if( mOnAddNewAddressResultListener != null ) {
				mOnAddNewAddressResultListener.onAddResult(null);
			}
		}
	}
	
	public void setOnAddNewAddressResultListener(OnAddNewAddressResultListener onAddNewAddressResultListener) {
		mOnAddNewAddressResultListener = onAddNewAddressResultListener;
	}

}
