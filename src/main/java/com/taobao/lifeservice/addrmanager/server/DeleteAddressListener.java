/*
 * Reduces the delete-address reply to a single callback carrying the first ret string, or null on
 * failure. Errors, failed conversion and an empty or missing ret array all produce null. A null
 * response returns without calling the result listener. The result listener is optional and is
 * read when the reply arrives.
 */
package com.taobao.lifeservice.addrmanager.server;

import com.taobao.business.MTopBusinessError;
import com.taobao.lifeservice.addrsearch.server.AppMtopManager;
import com.taobao.lifeservice.addrsearch.server.LogUtil;
import com.taobao.lifeservice.addrsearch.server.MTopListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class DeleteAddressListener extends MTopListener{

	public interface OnDeleteAddressResultListener {
		public void onDeleteResult(String add);
	}
	
	private OnDeleteAddressResultListener mOnDeleteAddressResultListener=null;
	
	@Override
	public void onError(MTopBusinessError businessError) {
		LogUtil.d("DeleteAddressListener", "DeleteAddressListener onError"+businessError.toString());
		if( mOnDeleteAddressResultListener != null ) {
			mOnDeleteAddressResultListener.onDeleteResult(null);
		}
	}
	@Override
	public void onSuccess(MtopResponse response,BaseOutDo data ) {
		if( response == null ) {
			return;
		}
		LogUtil.d("DeleteAddressListener", "DeleteAddressListener onSuccess -- " + response.toString() );
		DeleteAddressResponse delAddressList=AppMtopManager.ConvertResponseToResult(response,DeleteAddressResponse.class);
		// Only the first element is passed on. For example, a ret of two strings gives the first
		// one, and an empty ret array gives null.
		if( delAddressList != null && delAddressList.getRet() != null && delAddressList.getRet().length > 0) {
			LogUtil.d("DeleteAddressListener", "DeleteAddressListener onSuccess 1");
			if( mOnDeleteAddressResultListener != null ) {
				mOnDeleteAddressResultListener.onDeleteResult(delAddressList.getRet()[0]);
			}
		} else {
			if( mOnDeleteAddressResultListener != null ) {
				mOnDeleteAddressResultListener.onDeleteResult(null);
			}
		}
	}
	
	public void setOnDeleteAddressResultListener(OnDeleteAddressResultListener onDeleteAddressResultListener) {
		mOnDeleteAddressResultListener = onDeleteAddressResultListener;
	}

}
