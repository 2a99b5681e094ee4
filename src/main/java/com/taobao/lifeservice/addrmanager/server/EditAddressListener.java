/*
 * Reduces the edit-address reply to a single boolean callback. Errors and replies that fail to
 * convert to an EditAddressResponse give false. Any reply that converts gives true. A null
 * response returns with no callback, and the result listener is optional.
 */
package com.taobao.lifeservice.addrmanager.server;

import com.taobao.business.MTopBusinessError;
import com.taobao.lifeservice.addrsearch.server.AppMtopManager;
import com.taobao.lifeservice.addrsearch.server.LogUtil;
import com.taobao.lifeservice.addrsearch.server.MTopListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class EditAddressListener extends MTopListener{

	public interface OnEditAddressResultListener {
		public void onEditResult(boolean result);
	}
	
	private OnEditAddressResultListener mOnEditAddressResultListener=null;
	
	@Override
	public void onError(MTopBusinessError businessError) {
		LogUtil.d("EditAddressListener", "EditAddressListener onError"+businessError.toString());
		if( mOnEditAddressResultListener != null ) {
			mOnEditAddressResultListener.onEditResult(false);
		}
	}
	@Override
	public void onSuccess(MtopResponse response,BaseOutDo data ) {
		// Returns before any callback, so the result listener is not told about a null response.
		if( response == null )
			return;
		LogUtil.d("EditAddressListener", "EditAddressListener onSuccess -- " + response.toString() );
		EditAddressResponse editAddressList=AppMtopManager.ConvertResponseToResult(response,EditAddressResponse.class);
		// Any converted response counts as success, and its contents are not examined.
		if( editAddressList != null ) {
			LogUtil.d("EditAddressListener", "EditAddressListener onSuccess 1");
			if( mOnEditAddressResultListener != null ) {
				mOnEditAddressResultListener.onEditResult(true);
			}
		} else {
			if( mOnEditAddressResultListener != null ) {
				mOnEditAddressResultListener.onEditResult(false);
			}
		}
	}
	
	public void setOnEditAddressResultListener(OnEditAddressResultListener onEditAddressResultListener) {
		mOnEditAddressResultListener = onEditAddressResultListener;
	}

}
